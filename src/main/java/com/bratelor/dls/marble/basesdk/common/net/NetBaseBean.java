/*
 * Generic response envelope holding a status code, message and typed payload set through setters;
 * isOk treats only code 200 as success, and an unset code is 0, which is not ok.
 */
package com.bratelor.dls.marble.basesdk.common.net;

/**
 * 接口返回的统一外层：业务码、提示信息与数据
 */
public class NetBaseBean<T> {
    public static final int CODE_OK = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }
}
