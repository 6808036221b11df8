package com.fl.saas.api.mixNative;

import android.view.View;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): a loaded native ad as the app draws it. */
public interface NativeMaterial {
    String getTitle();

    String getDescription();

    View getAdMediaView();

    double getVideoDuration();

    int getAdType();
}
