package com.fl.saas.config.utils;

import android.content.res.Resources;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): dp to px. */
public final class DeviceUtil {
    private DeviceUtil() {}

    public static int dip2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
