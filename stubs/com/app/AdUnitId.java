package com.app;

/** Stand-in for the YaoGuang ad SDK's ad position id, which the app names com.app.AdUnitId (the SDK is not served). */
public class AdUnitId {
    private final String id;

    public AdUnitId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
