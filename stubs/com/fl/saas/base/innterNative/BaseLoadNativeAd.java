package com.fl.saas.base.innterNative;

import android.content.Context;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the base of a network's native loader. handleAd keeps the ad the
 * network delivered and reports its material, with its price when the loader bids (C2SBiddingECPM), then its
 * events, to the listener.
 */
public abstract class BaseLoadNativeAd<T> {
    private final Context context;
    private final NativeLoadListener listener;
    private T nativeAd;

    public BaseLoadNativeAd(Context context, NativeLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init(T ad) {
    }

    public void render(T ad, NativePrepareInfo info) {
    }

    public abstract NativeMaterial createNativeMaterial(T ad);

    public abstract boolean isNativeExpress();

    public Context getContext() {
        return context;
    }

    public T getNativeAd() {
        return nativeAd;
    }

    public Optional<T> getNativeAdOpt() {
        return Optional.ofNullable(nativeAd);
    }

    protected void handleAd(T ad) {
        nativeAd = ad;
        init(ad);
        int ecpm = this instanceof C2SBiddingECPM ? ((C2SBiddingECPM) this).getC2SBiddingECPM() : 0;
        listener.onAdLoaded(createNativeMaterial(ad), ecpm);
    }

    protected void onLoadFailed(YdError error) {
        listener.onAdFailed(error);
    }

    protected void onAdImpressedEvent() {
        listener.onAdImpressed();
    }

    protected void onAdClickedEvent() {
        listener.onAdClicked();
    }

    protected void onAdCloseEvent() {
        listener.onAdClosed();
    }

    public void destroy() {
        nativeAd = null;
    }
}
