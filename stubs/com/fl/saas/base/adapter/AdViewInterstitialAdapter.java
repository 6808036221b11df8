package com.fl.saas.base.adapter;

import android.app.Activity;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the base of its interstitial adapters, which show a loaded ad when asked. */
public abstract class AdViewInterstitialAdapter extends AdViewAdapter {
    public abstract void showInterstitial(Activity activity);
}
