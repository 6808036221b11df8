package com.app;

/** Stand-in for the YaoGuang ad SDK's default image display options (the SDK is not served). */
public final class ImageOptionsFactory {
    private ImageOptionsFactory() {}

    public static ImageOptions create() {
        return new ImageOptions();
    }
}
