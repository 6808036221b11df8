package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served): the manager the app's proxy implements. */
public interface MediationFullScreenManager {
    boolean isReady();

    List<MediationAdLoadInfo> getAdLoadInfo();

    List<MediationAdEcpmInfo> getMultiBiddingEcpm();

    MediationAdEcpmInfo getBestEcpm();

    List<MediationAdEcpmInfo> getCacheList();

    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
