/*
 * Base for screens that supply a layout id and a view setup step. onCreate sets the content view,
 * binds annotated fields with ButterKnife, then calls initView, so subclasses can use bound views
 * there.
 */
package com.valmelio.base;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valmelio.util.ToastUtils;

public abstract class BaseMvpActivity<P> extends Activity {

    protected abstract int getLayoutID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not this activity, is handed to the static toast helper, so
        // later toasts from any thread hop do not keep this screen alive.
        ToastUtils.context = getApplicationContext();
        setContentView(getLayoutID());
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // layout just inflated.
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }
}
