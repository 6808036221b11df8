package com.fl.saas.base.innterNative;

import com.fl.saas.api.mixNative.NativeMaterial;

/** Stand-in for the FL SaaS ad aggregator ("YdSDK", com.fl.saas, not served): the material of an ad the network's SDK draws (its view is the media view). */
public abstract class NativeExpressMaterial implements NativeMaterial {
}
