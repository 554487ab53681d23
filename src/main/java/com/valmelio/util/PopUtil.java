/*
 * Dims an activity's whole window by setting its alpha to 0.6, and restores it to full opacity
 * with 1. The value stays until the other call resets it, so callers pair lightoff with lighton.
 */
package com.valmelio.util;

import android.app.Activity;
import android.view.WindowManager;

public class PopUtil {

    public static void lightoff(Activity activity) {
        setAlpha(activity, 0.6f);
    }

    public static void lighton(Activity activity) {
        setAlpha(activity, 1f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
