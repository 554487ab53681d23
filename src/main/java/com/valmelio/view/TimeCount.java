/*
 * Countdown for the get-code button. While it ticks, the view cannot be clicked and shows the
 * whole seconds left in white on gray; on finish, it gets back its prompt text, its colors and
 * clickability.
 */
package com.valmelio.view;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.hotbird.sjb.R;

public class TimeCount extends CountDownTimer {

    private final ColorTextView view;

    public TimeCount(long millisInFuture, long countDownInterval, ColorTextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        // Integer division floors, so 59500 ms left shows 59.
        view.setText(millisUntilFinished / 1000 + "秒后重新获取");
        view.setContentColorResource(android.R.color.darker_gray);
        view.setTextColor(Color.WHITE);
    }

    @Override
    public void onFinish() {
        view.setText("获取验证码");
        view.setContentColorResource(R.color.Cfef7f2);
        view.setTextColor(view.getResources().getColor(R.color.Cf65739));
        view.setClickable(true);
    }
}
