/*
 * Builds the dialog from the dialog_ys layout, stretched to full width, with four tappable views
 * that each run their own Runnable. All four listeners have to be set before any of those views is
 * tapped, since each click calls its Runnable directly.
 */
package com.valmelio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hotbird.sjb.R;

/** The first-run consent dialog, its height in dp given as text. */
public class YsDialog extends Dialog {

    private final String height;
    private Runnable noListener, yesListener, textListener, userTextListener;

    public YsDialog(Context context, String height) {
        super(context);
        this.height = height;
    }

    public void setNoOnclickListener(Runnable listener) {
        noListener = listener;
    }

    public void setYesOnclickListener(Runnable listener) {
        yesListener = listener;
    }

    public void setTextClickListener(Runnable listener) {
        textListener = listener;
    }

    public void setUserTextClickListener(Runnable listener) {
        userTextListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ys);
        float density = getContext().getResources().getDisplayMetrics().density;
        // height must parse as an integer, or NumberFormatException is thrown. For example, "300"
        // at density 2.0 gives a window 600 pixels tall.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Integer.parseInt(height) * density));
        // Each lambda reads its field when clicked, not when bound, so a setter called after the
        // dialog is shown still takes effect.
        findViewById(R.id.tv_no).setOnClickListener(v -> noListener.run());
        findViewById(R.id.tv_yes).setOnClickListener(v -> yesListener.run());
        findViewById(R.id.tv_text1).setOnClickListener(v -> textListener.run());
        findViewById(R.id.tv_text2).setOnClickListener(v -> userTextListener.run());
    }
}
