package com.app;

/** Stand-in for the YaoGuang ad SDK's binder of an ad's images into a native-ad style (the SDK is not served). */
public abstract class ImageAdBinderBase {
    public abstract void bindAd(AdData<?> data);
}
