/*
 * Shows short toasts through a static context that has to be set first; BaseMvpActivity sets it to
 * the application context.
 */
package com.valmelio.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static Context context;

    public static void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
