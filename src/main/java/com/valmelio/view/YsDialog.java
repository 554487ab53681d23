package com.valmelio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hotbird.sjb.R;

/** The first-run consent dialog, its height in dp given as text. */
public class YsDialog extends Dialog {

    public interface OnClickListener {
        void onClick();
    }

    private final String height;
    private OnClickListener noListener, yesListener, textListener, userTextListener;

    public YsDialog(Context context, String height) {
        super(context);
        this.height = height;
    }

    public void setNoOnclickListener(OnClickListener listener) {
        noListener = listener;
    }

    public void setYesOnclickListener(OnClickListener listener) {
        yesListener = listener;
    }

    public void setTextClickListener(OnClickListener listener) {
        textListener = listener;
    }

    public void setUserTextClickListener(OnClickListener listener) {
        userTextListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ys);
        float density = getContext().getResources().getDisplayMetrics().density;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Integer.parseInt(height) * density));
        findViewById(R.id.tv_no).setOnClickListener(v -> noListener.onClick());
        findViewById(R.id.tv_yes).setOnClickListener(v -> yesListener.onClick());
        findViewById(R.id.tv_text1).setOnClickListener(v -> textListener.onClick());
        findViewById(R.id.tv_text2).setOnClickListener(v -> userTextListener.onClick());
    }
}
