package com.yao.guang.adcore.ad.data;

import java.util.List;

/**
 * Stand-in for the YaoGuang ad SDK's fallback ("bottom") ad-pool config (the SDK is not served): the fastjson target of
 * com.app.BottomAdPoolConfigLoader, with the fields that say which pools there are and what each holds.
 */
public class BottomAdPoolConfig {
    public List<PoolConfig> poolConfigs;
    public int resultCode;
    public String errorMsg;

    public static class PoolConfig {
        public String adPoolId;
        public int adPositionType;
        public String adPositionTypeName;
        public int baseAdCount;
        public List<AdConfig> configs;
        public List<AdConfig> bidConfigs;
    }

    public static class AdConfig {
        public String adId;
        public String adPlatform;
        public int adType;
        public double ecpm;
    }
}
