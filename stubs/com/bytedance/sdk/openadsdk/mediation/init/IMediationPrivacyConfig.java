package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served): the privacy config the app converts. */
public interface IMediationPrivacyConfig {
    List<String> getCustomAppList();

    List<String> getCustomDevImeis();

    boolean isCanUseOaid();

    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();
}
