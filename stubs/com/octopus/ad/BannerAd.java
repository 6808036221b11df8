package com.octopus.ad;

import android.app.Activity;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: a banner, delivered as a native-ad response whose view shows it. */
public class BannerAd extends OctopusAd {
    private final BannerAdListener listener;

    public BannerAd(Activity activity, String posId, BannerAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            listener.onAdLoaded(new NativeAdResponse(adView()));
        });
    }
}
