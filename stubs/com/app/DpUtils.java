package com.app;

import android.content.res.Resources;

/** Stand-in for the YaoGuang ad SDK's dp helper (the SDK is not served). */
public final class DpUtils {
    private DpUtils() {}

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
