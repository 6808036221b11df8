package com.octopus.ad;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: interstitial callbacks. */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdClicked();

    void onAdShown();

    void onAdFailedToLoad(int code);

    void onAdCacheLoaded(boolean isLoad);

    void onAdClosed();
}
