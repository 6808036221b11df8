package com.fl.saas.config.utils;

import android.util.Log;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): its log. */
public final class LogcatUtil {
    public static boolean isDebug;

    private LogcatUtil() {}

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
