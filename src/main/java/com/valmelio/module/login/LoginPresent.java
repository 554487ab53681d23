/*
 * Connects a login screen to the server. Each method posts one form to one endpoint through
 * HttpUtils and routes the outcome to the LoginView in mView, which must be set before any call
 * because the method references are bound at call time. Both outcomes arrive on the main thread.
 */
package com.valmelio.module.login;

import android.content.Context;

import com.valmelio.base.BaseBean;
import com.valmelio.util.HttpUtils;

public class LoginPresent {

    public LoginView mView;

    public void sendSms(Context context, String cookie, String phone, String type, String enterpriseAreaId) {
        // The trailing arguments are name, value pairs in order; a null value is sent as an empty
        // string.
        HttpUtils.post(context, cookie, "sendSms", BaseBean.class, mView::onSendSmsSuccess, mView::onSendSmsFailed,
                "phone", phone, "type", type, "areaId", enterpriseAreaId);
    }

    public void login(Context context, String cookie, String account, String pwd, String flag, String enterpriseAreaId) {
        HttpUtils.<LoginBean>post(context, cookie, "login", LoginBean.class, mView::onLoginSuccess, mView::onLoginFailed,
                "account", account, "pwd", pwd, "flag", flag, "areaId", enterpriseAreaId);
    }

    public void saveJpushID(Context context, String cookie, String rid) {
        // A failed push id save has no callback of its own; only the toast from HttpUtils shows.
        HttpUtils.post(context, cookie, "saveJpushID", BaseBean.class, bean -> mView.saveJPushId(), () -> {
        }, "rid", rid);
    }
}
