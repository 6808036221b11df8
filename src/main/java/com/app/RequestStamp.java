package com.app;

/** The time stamp a signed request carries: the current time in milliseconds. */
public final class RequestStamp {
    private RequestStamp() {
    }

    public static String get() {
        return String.valueOf(System.currentTimeMillis());
    }
}
