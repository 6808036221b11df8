package com.octopus.ad.internal.nativead;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: native-ad event callbacks. */
public interface NativeAdEventListener {
    void onADExposed();

    void onAdClick();

    void onAdRenderFailed(int errorCode);

    void onAdClose();
}
