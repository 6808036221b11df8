/*
 * Immutable API result: the (code, flag) constructor reports a status with an empty message, while
 * the message constructor marks an error with code -1 and flag false.
 */
package com.app;

/**
 * Api结果
 */
public final class ApiResult2 {
    /**
     * 结果码,出错时为-1
     */
    public final int code;
    /**
     * 错误信息
     */
    public final String message;
    public final boolean flag;

    public ApiResult2(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
        this.message = "";
    }

    public ApiResult2(String message) {
        this.code = -1;
        this.flag = false;
        this.message = message;
    }

}
