package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

import org.json.JSONObject;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served): the mediation config the app converts. */
public interface IMediationConfig {
    String getPublisherDid();

    boolean isOpenAdnTest();

    MediationConfigUserInfoForSegment getMediationConfigUserInfoForSegment();

    Map<String, Object> getLocalExtra();

    boolean getHttps();

    JSONObject getCustomLocalConfig();

    String getOpensdkVer();

    boolean isWxInstalled();

    boolean isSupportH265();

    boolean isSupportSplashZoomout();

    String wxAppId();
}
