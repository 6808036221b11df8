package com.app;

/** Stand-in for GSYVideoPlayer's render settings (the app's name for them): the players render on a TextureView (0). */
public final class DeviceConfig {
    public static final int TEXTURE = 0;

    private DeviceConfig() {}

    public static int getOrientation() {
        return TEXTURE;
    }
}
