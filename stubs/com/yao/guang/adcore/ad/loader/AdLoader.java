package com.yao.guang.adcore.ad.loader;

import android.content.Context;

import com.app.AdEventListener;
import com.app.AdSourceConfig;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * Stand-in for the YaoGuang ad SDK's loader of one ad network's ad (the SDK is not served): what the app's loader
 * factories build, holding the network source and the ad config it loads for.
 */
public class AdLoader {
    private final Context context;
    private final AdSourceConfig sourceConfig;
    private final PositionConfigBean.PositionConfigItem config;
    private final AdEventListener params;

    public AdLoader(Context context, AdSourceConfig sourceConfig, PositionConfigBean.PositionConfigItem config, AdEventListener params) {
        this.context = context;
        this.sourceConfig = sourceConfig;
        this.config = config;
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public AdSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public PositionConfigBean.PositionConfigItem getConfig() {
        return config;
    }

    public AdEventListener getParams() {
        return params;
    }
}
