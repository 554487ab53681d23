/*
 * Shows the home screen as one code-built text view that joins a fixed greeting prefix with the
 * "username" string read from shared preferences; no layout resource is used.
 */
package com.hotbird.sjb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valmelio.util.SPUtils;

public class NewMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView userTv = new TextView(this);
        userTv.setText("欢迎，" + SPUtils.getString(this, "username"));
        setContentView(userTv);
    }
}
