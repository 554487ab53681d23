/*
 * Callbacks a login screen implements to receive login, SMS code, registration check and push id
 * results.
 */
package com.valmelio.module.login;

import com.valmelio.base.BaseBean;

public interface LoginView {

    void onLoginSuccess(LoginBean loginBean);

    void onLoginFailed();

    void onSendSmsSuccess(BaseBean baseBean);

    void onSendSmsFailed();

    void onIsRegister(IsRegisterBean bean);

    void saveJPushId();
}
