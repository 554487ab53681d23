/*
 * Shows either the privacy policy or the user agreement. The single_page_type extra picks the
 * title and is sent as the type field to the page endpoint, and the returned data string becomes
 * the text of the single view.
 */
package com.valmelio.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valmelio.base.BaseBean;
import com.valmelio.util.HttpUtils;
import com.valmelio.util.SPUtils;

public class SinglePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("single_page_type");
        // Any value other than "privacy", including a missing extra, falls back to the user
        // agreement title.
        setTitle("privacy".equals(type) ? "隐私权政策" : "用户协议");
        TextView pageTv = new TextView(this);
        setContentView(pageTv);
        HttpUtils.<BaseBean<String>>post(this, SPUtils.getString(this, "cookie"), "page", BaseBean.class,
                bean -> pageTv.setText(bean.getData()), () -> {
                }, "type", type);
    }
}
