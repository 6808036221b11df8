package com.fl.saas.zy.mixNative;

import android.app.Activity;

import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;

/**
 * The Octopus ("ZY") mix-native handler that the native and template adapters load through. The SDK draws its
 * native ads, so only the express style has a loader here.
 */
public class ZyMixNativeHandler extends MixNativeHandler {

  @Override
  public void init() {
    ZyAdManagerHolder.init(getContext(), getAppId());
  }

  @MixNativeLoad(style = NativeStyle.EXPRESS)
  private void loadExpress(Activity activity, AdSource adSource) {
    // The express width is converted from dp to pixels before it reaches the SDK.
    new ZyExpress(activity, this).load(activity, getPosId(),
        DeviceUtil.dip2px(getAdParams().getExpressWidth()));
  }
}
