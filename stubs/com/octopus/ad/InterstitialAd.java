package com.octopus.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: an interstitial, shown over the activity's content until it is clicked away. */
public class InterstitialAd extends OctopusAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId, InterstitialAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Loading always succeeds here, posting both callbacks next main-loop turn and never
     * onAdFailedToLoad; the real SDK fetches over the network and can fail.
     */
    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            listener.onAdCacheLoaded(true);
            listener.onAdLoaded();
        });
    }

    public void show(Activity host) {
        if (!isLoaded()) return;
        ViewGroup content = host.findViewById(android.R.id.content);
        View view = adView();
        view.setOnClickListener(v -> {
            listener.onAdClicked();
            content.removeView(v);
            listener.onAdClosed();
        });
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown();
    }
}
