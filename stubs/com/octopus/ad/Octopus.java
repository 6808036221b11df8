package com.octopus.ad;

import android.content.Context;

/** Stand-in for the Octopus ad SDK's entry (com.octopus.ad, not served); no network: its start keeps the app's id. */
public final class Octopus {
    private static String appId;

    private Octopus() {}

    public static void init(Context context, String id) {
        appId = id;
    }
}
