package com.app;

import android.content.Context;

import com.yao.guang.SceneSdk;

import org.json.JSONObject;

/**
 * Builds the address of a server call from the host, the service's endpoint and the call's path.
 */
public final class RequestUrlBuilder {

    private RequestUrlBuilder() {
    }

    public static String build(String host, String endpoint, String path) {
        return host + endpoint + path;
    }

    /** The SDK's request header, as the H5 pages ask for it. */
    public static JSONObject buildHeaders(Context context) {
        return SceneSdk.requestHeader(context);
    }
}
