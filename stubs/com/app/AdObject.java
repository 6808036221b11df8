package com.app;

import com.yao.guang.adcore.global.AdSourceType;

import java.util.UUID;

/**
 * Stand-in for the YaoGuang ad SDK's loaded ad, which the app names com.app.AdObject (and AdInstance) (the SDK is not
 * served): what kind of ad it is, who filled it at what eCPM, and whether it was watched to the end and rewarded. The
 * stand-in's ads come from its own source, "StandIn", at a fixed eCPM, and grant no amount of their own.
 */
public class AdObject {
    public static final String SOURCE = "StandIn";
    public static final double ECPM = 100.0;

    private final String adCodeId;
    private final AdSourceType type;
    private final String sessionId = UUID.randomUUID().toString();
    boolean completed;
    boolean rewarded;

    public AdObject(String adCodeId, AdSourceType type) {
        this.adCodeId = adCodeId;
        this.type = type;
    }

    public AdSourceType getAdSourceType() {
        return type;
    }

    public AdSourceType getAdType() {
        return type;
    }

    public AdSourceType getAdSource() {
        return type;
    }

    public String getSourceId() {
        return SOURCE + ":" + adCodeId;
    }

    public String getSourceName() {
        return SOURCE;
    }

    public String getTitle() {
        return SOURCE;
    }

    public double getEcpm() {
        return ECPM;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public boolean isSameResource() {
        return false;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isWatched() {
        return completed;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean getRewardEarned() {
        return rewarded;
    }

    public Object getRewardResult() {
        return null;
    }

    public double rewardAmount() {
        return 0;
    }
}
