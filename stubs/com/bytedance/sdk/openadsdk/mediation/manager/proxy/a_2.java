package com.bytedance.sdk.openadsdk.mediation.manager.proxy;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.function.Function;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served), obfuscated name kept as the app calls it: an eCPM info over its invoker. */
public class a_2 implements MediationAdEcpmInfo {
    private final Function<SparseArray<Object>, Object> invoker;

    public a_2(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
