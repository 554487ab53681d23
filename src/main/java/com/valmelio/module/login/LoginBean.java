/*
 * Login reply envelope whose data carries the user's id, account, nickname, head image, member
 * code, phone, work state and partner type as strings. Gson fills these through reflection, and a
 * key missing from the JSON leaves its field null.
 */
package com.valmelio.module.login;

import com.valmelio.base.BaseBean;

public class LoginBean extends BaseBean<LoginBean.DataBean> {

    public static class DataBean {

        private String user_id;
        private String user_account;
        private String user_nickname;
        private String head_img;
        private String memberCode;
        private String phone;
        private String driver_work_state;
        private String partnerTypeCode;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_account() {
            return user_account;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getMemberCode() {
            return memberCode;
        }

        public String getPhone() {
            return phone;
        }

        public String getDriver_work_state() {
            return driver_work_state;
        }

        public String getPartnerTypeCode() {
            return partnerTypeCode;
        }
    }
}
