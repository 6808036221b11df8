package com.yao.guang.adcore.global;

/**
 * Stand-in for the YaoGuang ad SDK's ad kinds (com.yao.guang.adcore.global.AdSourceType; the SDK is not served): the
 * kinds the app tells apart, each with its number.
 */
public enum AdSourceType {
    REWARD_VIDEO(1),
    FULL_VIDEO(2),
    BANNER(3),
    INTERACTION(4);

    private final int type;

    AdSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
