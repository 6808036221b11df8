package com.fl.saas.base.inner.nativead;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.innterNative.NativeStyle;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the base of a network's native-ad adapter, which loads through the
 * network's mix-native handler: its self-drawn ad, else its express one.
 */
public abstract class InnerNativeAdAdapter extends AdViewAdapter {
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    public void handle(Activity activity) {
        loadMixNative(activity, loadNativeHandler(), NativeStyle.NATIVE, NativeStyle.EXPRESS);
    }
}
