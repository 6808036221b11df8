package com.fl.saas.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;

import java.lang.reflect.Method;

/**
 * Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the base of a network's mix-native handler. The aggregator
 * hands it the source it loads for (setUp), then load runs init and the handler's @MixNativeLoad loader of the
 * first style asked for that it has. The network's native loader reports back through the handler, which passes
 * its events on.
 */
public abstract class MixNativeHandler implements MixNativeAPI, NativeLoadListener {
    /** The size, in dp, of an express ad slot. */
    public static class AdParams {
        private final int expressWidth;
        private final int expressHeight;

        public AdParams(int expressWidth, int expressHeight) {
            this.expressWidth = expressWidth;
            this.expressHeight = expressHeight;
        }

        public int getExpressWidth() {
            return expressWidth;
        }

        public int getExpressHeight() {
            return expressHeight;
        }
    }

    private Context context;
    private AdSource adSource;
    private String appId;
    private String posId;
    private AdParams adParams;
    private NativeLoadListener listener;

    public void setUp(Context context, AdSource adSource, String appId, String posId, AdParams adParams,
                      NativeLoadListener listener) {
        this.context = context;
        this.adSource = adSource;
        this.appId = appId;
        this.posId = posId;
        this.adParams = adParams;
        this.listener = listener;
    }

    public abstract void init();

    public void load(Activity activity, NativeStyle... styles) {
        init();
        for (NativeStyle style : styles) {
            for (Method method : getClass().getDeclaredMethods()) {
                MixNativeLoad mark = method.getAnnotation(MixNativeLoad.class);
                if (mark == null || mark.style() != style) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(this, method.getParameterCount() == 0 ? new Object[0] : new Object[] {activity, adSource});
                } catch (ReflectiveOperationException e) {
                    onAdFailed(YdError.create(20412, String.valueOf(e.getCause())));
                }
                return;
            }
        }
        onAdFailed(YdError.create(20407, "no loader for this style"));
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

    public AdParams getAdParams() {
        return adParams;
    }

    @Override
    public void onAdLoaded(NativeMaterial material, int ecpm) {
        listener.onAdLoaded(material, ecpm);
    }

    @Override
    public void onAdFailed(YdError error) {
        listener.onAdFailed(error);
    }

    @Override
    public void onAdImpressed() {
        listener.onAdImpressed();
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }
}
