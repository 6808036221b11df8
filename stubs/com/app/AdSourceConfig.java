package com.app;

/**
 * Stand-in for the YaoGuang ad SDK's ad-source config (the SDK is not served): the ad network that filled an ad.
 */
public class AdSourceConfig {
    private final String sourceType;

    public AdSourceConfig(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getRealSourceType() {
        return sourceType;
    }
}
