package com.app;

/** Stand-in for the YaoGuang ad SDK's ad event, which the app names com.app.AdEvent (the SDK is not served). */
public class AdEvent {
    public static final int REWARD = 1;

    private final int type;

    public AdEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
