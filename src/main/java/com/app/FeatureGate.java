package com.app;

import com.yao.guang.SceneSdk;

/** A switch of the remote config that came with device activation: on when the value of key equals value. */
public final class FeatureGate {
    private FeatureGate() {}

    public static boolean isEnabled(String key, String value) {
        return SceneSdk.getConfigString(key).equals(value);
    }
}
