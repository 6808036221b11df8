package com.app;

import android.view.View;

/** Stand-in for the YaoGuang ad SDK's view helper (the SDK is not served). */
public final class ViewUtils2 {
    private ViewUtils2() {}

    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
