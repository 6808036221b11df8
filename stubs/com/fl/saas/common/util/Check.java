package com.fl.saas.common.util;

import java.util.List;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): list checks. */
public final class Check {
    private Check() {}

    public static <T> T findFirstNonNull(List<T> list) {
        if (list == null) return null;
        for (T item : list) {
            if (item != null) return item;
        }
        return null;
    }
}
