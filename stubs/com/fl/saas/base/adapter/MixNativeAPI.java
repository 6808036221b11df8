package com.fl.saas.base.adapter;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the service a mix-native handler provides (its @SPI mark). */
public interface MixNativeAPI {
}
