package com.octopus.ad;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: banner callbacks. */
public interface BannerAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}
