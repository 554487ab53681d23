/*
 * Reply envelope whose data holds a single register flag, read by Gson from the server JSON.
 */
package com.valmelio.module.login;

import com.valmelio.base.BaseBean;

public class IsRegisterBean extends BaseBean<IsRegisterBean.DataBean> {

    public static class DataBean {

        private boolean register;

        public boolean isRegister() {
            return register;
        }
    }
}
