/*
 * Registers the SDK's native ads with the host and hands each load to a new ZyMixNativeHandler,
 * created on every loadNativeHandler call.
 */
package com.fl.saas.zy;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.inner.nativead.InnerNativeAdAdapter;
import com.fl.saas.zy.mixNative.ZyMixNativeHandler;
import com.fl.spi.SPI;
import com.octopus.ad.NativeAd;

@Advertiser(keyClass = NativeAd.class,value = 24)
@SPI(AdapterAPI.class)
public class ZyNativeAdapter extends InnerNativeAdAdapter {

  @Override
  public MixNativeHandler loadNativeHandler() {
    return new ZyMixNativeHandler();
  }
}
