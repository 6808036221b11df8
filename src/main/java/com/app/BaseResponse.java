/*
 * Holds a response's integer code, message and ResponseData payload; toString prints all three.
 */
package com.app;

public final class BaseResponse {
    public int code;
    public ResponseData data;
    public String message;

    public final String toString() {
        return "BaseResponse{code=" + this.code + ", message='" + this.message + '\'' + ", data=" + this.data + '}';
    }
}
