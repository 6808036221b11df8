/*
 * Creates the Sigmob ad loader for an ad position, returning null for any other source type and
 * logging each outcome under the tag id with a _DEBUGGING suffix.
 */
package com.app;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

public class SigmobAdLoaderFactory implements AdLoaderFactory {

    @Override
    public AdLoader createLoader(Context context, AdSourceConfig sourceConfig, PositionConfigBean.PositionConfigItem config, AdLoadListener listener, AdEventListener eventListener, String tagId) {
        // A null sourceConfig gives an empty source type that fails the Sigmob check; a null
        // config only shows as ad type -1 in the logs and still reaches the builder.
        String sourceType = sourceConfig != null ? sourceConfig.getSourceType() : "";
        int adType = config != null ? config.getAdType() : -1;
        String mTag = "" + tagId + "_DEBUGGING";
        Logger3.log(mTag, "start create Sigmob Loader source :" + sourceType + ", adType : " + adType);
        if (!sourceType.equalsIgnoreCase("Sigmob")) {
            Logger3.warn(mTag, "sourceType : " + sourceType + " is not Sigmob, return");
            return null;
        }

        // A null from the builder is logged as an unsupported ad type and returned as is.
        AdLoader adLoader = SigmobLoaderBuilder.build(context, sourceConfig, config, listener, eventListener, tagId);

        if (adLoader != null) {
            Logger3.log(mTag, "Sigmob loader create success :" + adLoader.getClass().getSimpleName());
        } else {
            Logger3.error(mTag, "Sigmob loader create failed, adType :" + adType + " is not support in this version");
        }

        return adLoader;
    }
}
