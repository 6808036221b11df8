package com.yao.guang.base.net;

/**
 * Stand-in for the YaoGuang SDK's base of server response models (the SDK is not served): the members the app
 * sets on it.
 */
public class BaseModel {
    private boolean success;
    private int code;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
