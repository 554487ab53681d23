/*
 * Generic server reply envelope with a status code, a message and a typed payload, filled by Gson
 * in HttpUtils; only code 200 counts as success.
 */
package com.valmelio.base;

public class BaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
