package com.bytedance.sdk.openadsdk.c.a.a;

import android.util.SparseArray;

import java.util.function.Function;

/** Stand-in for Pangle/GroMore mediation (com.bytedance.sdk.openadsdk, not served), obfuscated name kept as the app calls it: turns a bridged object into its invoker (one that answers null when the object is none). */
public final class p {
    private p() {}

    @SuppressWarnings("unchecked")
    public static Function<SparseArray<Object>, Object> a(Object bridged) {
        if (bridged instanceof Function) return (Function<SparseArray<Object>, Object>) bridged;
        return args -> null;
    }
}
