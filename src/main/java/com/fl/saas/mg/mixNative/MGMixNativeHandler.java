/*
 * Registers the SDK as a mixed native ad source and loads express feed ads from it. init starts
 * the SDK through MGAdManagerHolder and ignores the result through empty callbacks. loadExpress
 * builds a one-ad request sized from the host's express width and height, converted from dp to
 * pixels. A new MGExpress receives the result.
 */
package com.fl.saas.mg.mixNative;

import android.app.Activity;

import com.fl.saas.base.adapter.MixNativeAPI;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.mg.config.MGAdManagerHolder;
import com.fl.spi.SPI;
import com.lanmelor.main.LanmeLorFactory;
import com.lanmelor.main.info.LanmeLorAD;
import com.lanmelor.main.info.LanmeLorFeedAd;

@Advertiser(keyClass = LanmeLorFeedAd.class,value = 38)
@SPI(MixNativeAPI.class)
public class MGMixNativeHandler extends MixNativeHandler {

  @Override
  public void init() {
    MGAdManagerHolder.init(getContext(), getAppId(), getAdSource().app_key,
        new MGAdManagerHolder.InitCallback() {
          @Override
          public void onSuccess() {
          }

          @Override
          public void onFail(String msg) {
          }
        });
  }

  @MixNativeLoad
  public void handle() {

  }

  @MixNativeLoad(style = NativeStyle.EXPRESS)
  private void loadExpress(Activity activity, AdSource adSource) {
      LanmeLorAD adParams=new LanmeLorAD.Builder()
              .setWidth(DeviceUtil.dip2px(getAdParams().getExpressWidth()))
              .setHeight(DeviceUtil.dip2px(getAdParams().getExpressHeight()))
              .setCodeId(getPosId())
              .setAdCount(1)
              .build();
    // This handler is passed to MGExpress as its load listener, so that load results flow back to
    // it.
    LanmeLorFactory.get().createLanmeLorAdNative().onCreateFeed(activity,adParams,new MGExpress(activity,this));
  }
}
