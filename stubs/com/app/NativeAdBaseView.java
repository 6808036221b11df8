package com.app;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the YaoGuang ad SDK's native-ad style base (the SDK is not served): a NativeAdViewHolder. */
public abstract class NativeAdBaseView extends NativeAdViewHolder {
    public NativeAdBaseView(Context context, ViewGroup rootView) {
        super(context, rootView);
    }
}
