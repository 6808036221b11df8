package com.fl.saas.api.mixNative;

import com.fl.saas.config.exception.YdError;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): hears a native load: the material with its eCPM, or the error, then the ad's impression, click and close. */
public interface NativeLoadListener {
    void onAdLoaded(NativeMaterial material, int ecpm);

    void onAdFailed(YdError error);

    void onAdImpressed();

    void onAdClicked();

    void onAdClosed();
}
