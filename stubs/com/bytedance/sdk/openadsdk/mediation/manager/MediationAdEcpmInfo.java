package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served): a type the app's proxies hand out. */
public interface MediationAdEcpmInfo {
}
