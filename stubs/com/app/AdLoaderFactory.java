package com.app;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * Stand-in for the YaoGuang ad SDK's per-network loader factory (the SDK is not served), under the app's name: builds
 * the loader of one network's ad, or null when the source is not that network.
 */
public interface AdLoaderFactory {
    AdLoader createLoader(Context context, AdSourceConfig sourceConfig, PositionConfigBean.PositionConfigItem config,
                          AdLoadListener listener, AdEventListener eventListener, String tagId);
}
