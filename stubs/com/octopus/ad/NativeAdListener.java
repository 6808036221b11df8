package com.octopus.ad;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: native-ad load callbacks. */
public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}
