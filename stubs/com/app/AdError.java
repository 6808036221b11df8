package com.app;

/** Stand-in for the YaoGuang ad SDK's show error, which the app names com.app.AdError (the SDK is not served). */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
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
