/*
 * Registers the SDK's native ads as a template source and hands each load to a new
 * ZyMixNativeHandler, the same handler the native adapter uses.
 */
package com.fl.saas.zy;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.inner.template.InnerNativeTemplateAdapter;
import com.fl.saas.zy.mixNative.ZyMixNativeHandler;
import com.fl.spi.SPI;
import com.octopus.ad.NativeAd;

@Advertiser(keyClass = NativeAd.class,value = 24)
@SPI(AdapterAPI.class)
public class ZyTemplateAdapter extends InnerNativeTemplateAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new ZyMixNativeHandler();
    }

}
