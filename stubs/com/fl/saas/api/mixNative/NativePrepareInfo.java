package com.fl.saas.api.mixNative;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): what the app hands a native loader when it draws the ad (nothing in the stand-in). */
public class NativePrepareInfo {
}
