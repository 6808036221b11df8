package com.lanmelor.main;

/** Stand-in for the MG ad SDK (com.lanmelor.main, not served); no network: hands out the ad loader. */
public final class LanmeLorFactory {
    private static final LanmeLorFactory INSTANCE = new LanmeLorFactory();

    private LanmeLorFactory() {}

    public static LanmeLorFactory get() {
        return INSTANCE;
    }

    public LanmeLorNative createLanmeLorAdNative() {
        return new LanmeLorNative();
    }
}
