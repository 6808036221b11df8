package com.app;

import android.content.Context;

/**
 * Stand-in for the YaoGuang ad SDK's splash worker, which the app names com.app.SplashAdHolder (the SDK is not
 * served): a SettingsHelper whose ad, shown into the container its params give, closes after it has shown.
 */
public class SplashAdHolder extends SettingsHelper {
    public SplashAdHolder(Context context, AdUnitId unitId, AdEventListener params, AdListener listener) {
        super(context, unitId, params, listener);
    }

    @Override
    protected boolean isSplash() {
        return true;
    }
}
