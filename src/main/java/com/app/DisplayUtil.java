/*
 * Converts between dp and px using the system density, or 1.0 when system resources are
 * unavailable.
 */
package com.app;

import android.content.res.Resources;

public class DisplayUtil {
    private static float density;

    static {
        density = 1.0f;
        Resources system = Resources.getSystem();
        if (system != null) {
            density = system.getDisplayMetrics().density;
        }
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 gives 28.
        return (int) ((dp * density) + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) ((px / density) + 0.5f);
    }

}
