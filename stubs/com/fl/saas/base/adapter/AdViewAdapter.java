package com.fl.saas.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): what the banner, interstitial, splash and native adapter bases share. The aggregator sets the source an adapter loads
 * for (setUp), calls handle, and hears the adapter's events through its Listener; a native adapter's ad is the
 * media view of the material its mix-native handler loads.
 */
public abstract class AdViewAdapter implements AdapterAPI {
    public interface Listener {
        void onLoaded(View view);

        void onError(YdError error);

        void onShow();

        void onClick();

        void onClose();
    }

    public interface SpreadShower {
        void show(ViewGroup container);
    }

    private Context context;
    private AdSource adSource;
    private String appId;
    private String posId;
    private int width;
    private boolean cache;
    private int ecpm;
    private Listener listener;
    private SpreadShower spreadShower;

    public void setUp(Context context, AdSource adSource, String appId, String posId, int width, Listener listener) {
        this.context = context;
        this.adSource = adSource;
        this.appId = appId;
        this.posId = posId;
        this.width = width;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCache() {
        return cache;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setECPM(int ecpm) {
        this.ecpm = ecpm;
    }

    protected void disposeError(YdError error) {
        listener.onError(error);
    }

    protected void onLoadedEvent() {
        listener.onLoaded(null);
    }

    protected void onLoadedEvent(View view) {
        listener.onLoaded(view);
    }

    protected void onSpreadLoadedEvent(View view, SpreadShower shower) {
        this.spreadShower = shower;
        listener.onLoaded(view);
    }

    /** Shows a loaded splash ad in the container the app gives. */
    public void showSpread(ViewGroup container) {
        if (spreadShower != null) spreadShower.show(container);
    }

    protected void onShowEvent() {
        listener.onShow();
    }

    protected void onClickedEvent() {
        listener.onClick();
    }

    protected void onClosedEvent() {
        listener.onClose();
    }

    protected void loadMixNative(android.app.Activity activity, MixNativeHandler handler, NativeStyle... styles) {
        handler.setUp(context, adSource, appId, posId, new MixNativeHandler.AdParams(width, 0), new NativeLoadListener() {
            @Override public void onAdLoaded(NativeMaterial material, int ecpm) {
                if (adSource.isC2SBidAd) setECPM(ecpm);
                onLoadedEvent(material.getAdMediaView());
            }
            @Override public void onAdFailed(YdError error) { disposeError(error); }
            @Override public void onAdImpressed() { onShowEvent(); }
            @Override public void onAdClicked() { onClickedEvent(); }
            @Override public void onAdClosed() { onClosedEvent(); }
        });
        handler.load(activity, styles);
    }

    /** The stand-in's sources never ask for a new load after a close. */
    protected void checkReRequest(android.app.Activity activity) {
    }

    @Override
    public void destroy() {
    }
}
