package com.yao.guang.adcore.ad.data;

/**
 * Stand-in for the YaoGuang ad SDK's ad-position config (the SDK is not served): the position's kind, and, per ad in
 * it, the ad's type.
 */
public class PositionConfigBean {
    private int adPositionType;

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public static class PositionConfigItem {
        private int adType;

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }
    }
}
