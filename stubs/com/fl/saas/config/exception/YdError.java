package com.fl.saas.config.exception;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): an adapter's load error. */
public class YdError {
    private final int code;
    private final int innerCode;
    private final String msg;

    private YdError(int code, int innerCode, String msg) {
        this.code = code;
        this.innerCode = innerCode;
        this.msg = msg;
    }

    public static YdError create(int code, String msg) {
        return new YdError(code, 0, msg);
    }

    public static YdError create(int code, int innerCode, String msg) {
        return new YdError(code, innerCode, msg);
    }

    public int getCode() {
        return code;
    }

    public int getInnerCode() {
        return innerCode;
    }

    public String getMsg() {
        return msg;
    }
}
