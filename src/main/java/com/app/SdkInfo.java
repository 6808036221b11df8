/*
 * Interface extending SdkComponent that exposes the SDK's configuration, app and device
 * identifiers, version numbers, feature switches and log level as getters. It also declares
 * methods to export itself as JSON, track a named event with JSON data, attach extra JSON info,
 * and initialize with a Context and a meta key string.
 */
package com.app;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public interface SdkInfo extends SdkComponent {

    JSONObject toJson();
    String getUdid();
    String getChannel();
    String getUserId();
    boolean isTestEnv();
    boolean isReportEnabled();
    boolean isAdEnabled();
    boolean isDebug();
    boolean isLogEnabled();
    boolean isPrivacyAgreed();
    String getAdSourceName();
    int getAppVersionCode();
    int getSDKVersionCode();
    String getAppName();
    String getAppKey();
    String getAppId();
    String getSdkVersion();
    String getModel();
    String getOsVersion();
    String getSessionId();
    String getOaId();
    String getDeviceId();
    String getRegion();
    boolean isEnabled();
    Class<? extends SdkProvider> getServiceClass();
    List<String> getTags();
    int getLogLevel();
    void trackEvent(String name, JSONObject data);
    boolean isInitialized();
    int getRetryCount();
    void setExtraInfo(JSONObject extraInfo);
    void init(Context context, String appMetaKey);
}
