package com.fl.saas.base.innterNative;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): how a native ad is drawn: by the app from the material (NATIVE) or by the network's SDK (EXPRESS). */
public enum NativeStyle {
    NATIVE,
    EXPRESS
}
