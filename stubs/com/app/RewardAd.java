package com.app;

import android.app.Activity;

import com.yao.guang.adcore.global.AdSourceType;

/**
 * Stand-in for the YaoGuang ad SDK's rewarded-video worker, which the app names com.app.RewardAd (the SDK is not
 * served): a SettingsHelper whose ad is always a rewarded video, under the member names its callers use.
 */
public class RewardAd extends SettingsHelper {
    public RewardAd(Activity activity, AdUnitId unitId, AdEventListener params) {
        super(activity, unitId, params);
    }

    public RewardAd(Activity activity, AdUnitId unitId, AdEventListener params, AdListener listener) {
        super(activity, unitId, params, listener);
    }

    @Override
    protected AdSourceType adType() {
        return AdSourceType.REWARD_VIDEO;
    }

    public void start() {
        load();
    }

    /** Nothing to refresh: the stand-in's ads never go stale. */
    public void refresh() {
    }

    public boolean isAvailable() {
        return isReady();
    }

    public AdObject currentAd() {
        return getAdObject();
    }

    public AdObject getAdInstance() {
        return getAdObject();
    }

    public AdSourceConfig sourceConfig() {
        return getSourceConfig();
    }
}
