package com.octopus.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: a splash, loaded by loadAd(), shown in the container it is given for SHOW_MILLIS, then closed. */
public class SplashAd extends OctopusAd {
    public static final long SHOW_MILLIS = 3000;
    private final SplashAdListener listener;

    public SplashAd(Activity activity, String posId, SplashAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            listener.onAdCacheLoaded(true);
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public void showAd(ViewGroup container) {
        if (!isLoaded()) return;
        View view = adView();
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown();
        handler.postDelayed(() -> {
            container.removeView(view);
            listener.onAdClosed();
        }, SHOW_MILLIS);
    }
}
