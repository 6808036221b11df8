package com.app;

/**
 * Builds the address of a server call from the host, the service's endpoint and the call's path.
 */
public final class RequestUrlBuilder {

    private RequestUrlBuilder() {
    }

    public static String build(String host, String endpoint, String path) {
        return host + endpoint + path;
    }
}
