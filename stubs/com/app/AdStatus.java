package com.app;

/** Stand-in for the YaoGuang ad SDK's error status, which the app names com.app.AdStatus (the SDK is not served). */
public class AdStatus {
    private final int code;
    private final String msg;

    public AdStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }
}
