package com.valmelio.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendStub;
import com.hotbird.sjb.NewMainActivity;
import com.hotbird.sjb.R;
import com.valmelio.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Activity app = null;

    @Before
    public void startBackend() throws Exception {
        BackendStub.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    private LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensInPasswordModeWithTheSavedAccount() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isread", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "ori_user_account", "13800000001");
        LoginActivity activity = launch();
        assertEquals("登录", text(activity, R.id.tv_title));
        assertEquals("13800000001", text(activity, R.id.et_phone));
        assertEquals("请选择物流企业", text(activity, R.id.tv_company_name));
    }

    @Test
    public void opensTheMainScreenWhenLoggedIn() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isread", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "islogin", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(NewMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
