package com.dorlavia.model_v2;

/**
 * The v2/v3 response envelope: {code, msg, data}. code 200 means ok.
 */
public class BaseModelObj<T> {
    public int code;
    public String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
