package com.fl.saas.zy.config;

import android.content.Context;

import com.fl.saas.config.utils.LogcatUtil;
import com.octopus.ad.Octopus;

/**
 * Starts the Octopus ("ZY") SDK once for the app id the aggregator gives; the adapters call it on every load.
 */
public class ZyAdManagerHolder {
  private static String initAppId;

  public static synchronized void init(Context context, String appId) {
    if (appId != null && appId.equals(initAppId)) return;
    initAppId = appId;
    LogcatUtil.d("YdSDK-ZY-Manager", "init " + appId);
    Octopus.init(context, appId);
  }
}
