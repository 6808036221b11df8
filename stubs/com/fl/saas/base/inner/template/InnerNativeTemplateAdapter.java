package com.fl.saas.base.inner.template;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.innterNative.NativeStyle;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the base of a network's template-ad adapter, which loads the express
 * ad of the network's mix-native handler.
 */
public abstract class InnerNativeTemplateAdapter extends AdViewAdapter {
    public abstract MixNativeHandler loadNativeHandler();

    @Override
    public void handle(Activity activity) {
        loadMixNative(activity, loadNativeHandler(), NativeStyle.EXPRESS);
    }
}
