/*
 * Reads and writes attribution values (two device identifier strings, a package-name string, their
 * timestamps and a timeout) in one named MMKV instance obtained through MmkvHolder. Every getter
 * and setter reaches that instance through getCache, so they all share one store. The two
 * identifier setters also record the current wall-clock time in milliseconds under a paired key.
 * Getters fall back to "" or 0 when a key is absent, so callers cannot tell a missing value from a
 * stored empty or zero one.
 */
package com.app;

import com.tencent.mmkv.MMKV;

/**
 * 归因数据缓存类，存储同盾设备特征、数美设备ID、黑包名及相关时间戳和超时设置。
 * 基于MMKV实现本地存储。
 */
public class AttributionCache {
    // 缓存名称，用于标识MMKV存储实例
    private static final String cacheName = "cache_attribution";
    // 同盾设备特征字符串的存储键
    private static final String blackboxKey = "key_tongdun_blackbox";
    // 同盾设备特征获取时间的存储键
    private static final String blackboxTimeKey = "key_tongdun_blackbox_time";
    // 同盾设备特征的超时时间存储键
    private static final String blackboxTimeoutKey = "key_tongdun_blackbox_timeout";
    // 数美设备ID的存储键
    private static final String shumeiBoxIdKey = "key_shumei_boxid";
    // 数美设备ID获取时间的存储键
    private static final String shumeiBoxIdTimeKey = "key_shumei_boxid_time";
    // 黑包名的存储键
    private static final String blackPkgKey = "key_black_pkg";
    /**
     * 获取黑包名。
     * @return 黑包名字符串，如果不存在则返回空字符串。
     */
    public static String getBlackPkg() {
        return getCache().getString(blackPkgKey, "");
    }

    /**
     * 获取数美设备ID。
     * @return 数美设备ID字符串，如果不存在则返回空字符串。
     */
    public static String getShumeiBoxId() {
        return getCache().getString(shumeiBoxIdKey, "");
    }

    /**
     * 获取数美设备ID的获取时间戳。
     * @return 数美设备ID获取时间的时间戳（毫秒），如果不存在则返回0。
     */
    public static long getShumeiBoxIdTime() {
        return getCache().getLong(shumeiBoxIdTimeKey, 0L);
    }

    /**
     * 获取同盾设备特征字符串。
     * @return 同盾设备特征字符串，如果不存在则返回空字符串。
     */
    public static String getTongdunBlackbox() {
        return getCache().getString(blackboxKey, "");
    }

    /**
     * 获取同盾设备特征的获取时间戳。
     * @return 同盾设备特征获取时间的时间戳（毫秒），如果不存在则返回0。
     */
    public static long getTongdunBlackboxTime() {
        return getCache().getLong(blackboxTimeKey, 0L);
    }

    /**
     * 获取同盾设备特征的超时时间。
     * @return 同盾设备特征的超时时间，如果不存在则返回0。
     */
    public static long getTongdunBlackboxTimeout() {
        return getCache().getLong(blackboxTimeoutKey, 0L);
    }

    /**
     * 获取用于存储归因数据的MMKV实例。
     * @return 归因数据的MMKV实例。
     */
    public static MMKV getCache() {
        // Looked up on every call rather than kept in a field, so each accessor relies on
        // MmkvHolder returning the instance for cacheName.
        return MmkvHolder.get(cacheName);
    }

    /**
     * 设置黑包名。
     * @param value 黑包名字符串。
     */
    public static void setBlackPkg(String value) {
        getCache().encode(blackPkgKey, value);
    }

    /**
     * 设置数美设备ID并记录获取时间戳。
     * @param value 数美设备ID字符串。
     */
    public static void setShumeiBoxId(String value) {
        getCache().encode(shumeiBoxIdKey, value);
        // The stamp is written after the ID, so getShumeiBoxIdTime reports the time of the last
        // call to this setter.
        getCache().encode(shumeiBoxIdTimeKey, System.currentTimeMillis());
    }

    /**
     * 设置同盾设备特征字符串并记录获取时间戳。
     * @param value 同盾设备特征字符串。
     */
    public static void setTongdunBlackbox(String value) {
        getCache().encode(blackboxKey, value);
        // Same pairing as the other identifier: the value first, then its millisecond timestamp
        // under blackboxTimeKey.
        getCache().encode(blackboxTimeKey, System.currentTimeMillis());
    }

    /**
     * 设置同盾设备特征的超时时间。
     * @param blackboxTimeout 同盾设备特征的超时时间。
     */
    public static void setTongdunBlackboxTimeout(long blackboxTimeout) {
        // Stored exactly as passed; this class never compares it with the blackbox time, so any
        // expiry check is left to callers.
        getCache().encode(blackboxTimeoutKey, blackboxTimeout);
    }
}
