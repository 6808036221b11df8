package com.octopus.ad;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: splash callbacks. */
public interface SplashAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdFailedToLoad(int code);

    void onAdCacheLoaded(boolean isLoad);

    void onAdClosed();

    void onAdTick(long millisUntilFinished);
}
