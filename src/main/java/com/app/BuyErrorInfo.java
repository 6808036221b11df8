/*
 * Immutable pair of the error code and message of a failed purchase, set once in the constructor
 * and only read afterwards.
 */
package com.app;

/**
 * 内购失败信息（SDK 内购回调给出的错误码与描述）。
 */
public class BuyErrorInfo {
    private final int code;
    private final String message;

    public BuyErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
