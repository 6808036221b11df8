package com.octopus.ad;

import android.view.View;
import android.view.ViewGroup;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

/** Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: a loaded native/banner ad: its view reports exposure when attached, and clicks. */
public class NativeAdResponse {
    private final View view;
    private int adWidth;

    NativeAdResponse(View view) {
        this.view = view;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
        view.setLayoutParams(new ViewGroup.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getNativeView() {
        return view;
    }
}
