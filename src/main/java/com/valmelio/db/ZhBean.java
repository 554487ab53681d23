/*
 * Saved account entry kept as JSON in the "zh" table: an id that becomes the row key, the account,
 * the password and a head image path.
 */
package com.valmelio.db;

public class ZhBean {

    private int id;
    private String account;
    private String pwd;
    private String head_img;

    public ZhBean(int id, String account, String pwd, String head_img) {
        this.id = id;
        this.account = account;
        this.pwd = pwd;
        this.head_img = head_img;
    }

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
