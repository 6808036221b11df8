package com.bytedance.sdk.openadsdk.mediation.manager.proxy;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;

import java.util.function.Function;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served), obfuscated name kept as the app calls it: an ad-load info over its invoker. */
public class b implements MediationAdLoadInfo {
    private final Function<SparseArray<Object>, Object> invoker;

    public b(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
