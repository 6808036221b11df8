package com.fl.saas.common.util;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): log tags. */
public final class CommConstant {
    private CommConstant() {}

    public static String getClassTag(String network, Class<?> type) {
        return "YdSDK-" + network + "-" + type.getSimpleName();
    }
}
