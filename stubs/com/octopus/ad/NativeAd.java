package com.octopus.ad;

import android.app.Activity;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: a native ad, which the SDK draws, delivered as a native-ad response whose view shows it. */
public class NativeAd extends OctopusAd {
    private final NativeAdListener listener;

    public NativeAd(Activity activity, String posId, NativeAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            listener.onAdLoaded(new NativeAdResponse(adView()));
        });
    }
}
