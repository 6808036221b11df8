package com.app;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * Stand-in for the YaoGuang ad SDK's Sigmob loader builder (the SDK and Sigmob are not served): the stand-in's Sigmob
 * loads every ad type, so it always builds a loader.
 */
public final class SigmobLoaderBuilder {
    private SigmobLoaderBuilder() {}

    public static AdLoader build(Context context, AdSourceConfig sourceConfig, PositionConfigBean.PositionConfigItem config,
                                 AdLoadListener listener, AdEventListener eventListener, String tagId) {
        return new AdLoader(context, sourceConfig, config, eventListener);
    }
}
