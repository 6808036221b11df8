package com.yao.guang.base.net;

import com.android.volley.VolleyError;

/**
 * Stand-in for the YaoGuang SDK's server error (the SDK is not served): a Volley error that carries the server's
 * error code.
 */
public class YGServerError extends VolleyError {
    private final int errorCode;

    public YGServerError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
