package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served): the user segment the app converts. */
public interface MediationConfigUserInfoForSegment {
    String getUserId();

    String getChannel();

    String getSubChannel();

    int getAge();

    String getGender();

    String getUserValueGroup();

    Map<String, String> getCustomInfos();
}
