/*
 * Wraps an AdLoader with the elapsed-realtime moment it entered a cache pool, giving pools both an
 * ordering and an expiry check. compareTo ranks entries by the loaders' flags and numeric fields.
 * isExpired measures the entry's age against a minute limit taken from BiddingCacheConfig or the
 * loader's B0, and held level-zero entries fall back to B0. The static isExpiredLoader runs the
 * same check for a loader whose own D0 holds the stored time.
 */
package com.app;

import android.os.SystemClock;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.TimeUnit;

public class CacheEntry2 implements Comparable<CacheEntry2> {
    /**
     * Elapsed-realtime millisecond stamp, so ages computed from it are unaffected by wall-clock
     * changes.
     */
    private final long cacheTime;
    /**
     * Only read and written through isHeld and setHeld; isExpired decides holding separately
     * through isHolding.
     */
    private boolean held;
    public final AdLoader loader;
    private final String tag;


    private CacheEntry2(AdLoader adLoader, long j) {
        this.loader = adLoader;
        this.cacheTime = j;
        // The loader is handed the same time through N2, so every construction, including the
        // probe in isExpiredLoader, rewrites that value.
        adLoader.N2(j);
        this.held = false;
        this.tag = "ygsdk_AD_CACHE_POOL_" + adLoader.c1();
    }

    public static boolean isExpiredLoader(AdLoader adLoader) {
        // A D0 of 0 short-circuits to not expired; otherwise a throwaway entry stamped with D0
        // runs the full isExpired check, logs included.
        if (adLoader == null || adLoader.D0() == 0) {
            return false;
        }
        return createAt(adLoader, adLoader.D0()).isExpired();
    }

    private boolean isLevelZero(AdLoader adLoader) {
        return adLoader != null && adLoader.a1() == 0;
    }

    public static CacheEntry2 create(AdLoader adLoader) {
        return createAt(adLoader, SystemClock.elapsedRealtime());
    }

    public static CacheEntry2 createAt(AdLoader adLoader, long j) {
        return new CacheEntry2(adLoader, j);
    }

    @Override // java.lang.Comparable
    public int compareTo(CacheEntry2 cacheEntry) {
        AdLoader adLoader = this.loader;
        AdLoader adLoader2 = cacheEntry.loader;
        if (adLoader == adLoader2) {
            return 0;
        }
        if ((adLoader.w1() && adLoader2.w1()) || ((adLoader.L1() && adLoader2.L1()) || (adLoader.E1() && adLoader2.E1()))) {
            if (adLoader.I0() > adLoader2.I0()) {
                return -1;
            }
            if (adLoader.I0() < adLoader2.I0()) {
                return 1;
            }
            // same ecpm: the earlier cached entry comes first
            return Long.compare(this.cacheTime, cacheEntry.getCacheTime());
        }
        if (isLevelZero(adLoader) || isLevelZero(adLoader2)) {
            // Equal I0 falls through to the ordering below.
            if (adLoader.I0() != adLoader2.I0()) {
                return adLoader.I0() > adLoader2.I0() ? -1 : 1;
            }
        }
        if (adLoader.a1() < adLoader2.a1()) {
            return -1;
        }
        if (adLoader.a1() > adLoader2.a1()) {
            return 1;
        }
        if (adLoader.r1() < adLoader2.r1()) {
            return -1;
        }
        if (adLoader.r1() > adLoader2.r1()) {
            return 1;
        }
        return Integer.compare(adLoader.hashCode(), adLoader2.hashCode());
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    public long getRemainingTime() {
        // Uses B0 minutes only, never the bidding expiry, and is clamped at 0; for example, B0 of
        // 30 after 10 minutes gives 1,200,000 ms.
        return Math.max(0L, (this.loader.B0() * 60L * 1000L) - (SystemClock.elapsedRealtime() - this.cacheTime));
    }

    public boolean isExpired() {
        int iB0;
        boolean zIsLevelZero = isLevelZero(this.loader);
        // For a level-zero loader with bidding expiry enabled, expiryMinutes from
        // BiddingCacheConfig replaces B0 whenever a current config exists.
        if (zIsLevelZero && CacheConfigCenter.getInstance().isBiddingExpiryEnabled()) {
            if (BiddingCacheConfig.current() != null) {
                iB0 = BiddingCacheConfig.current().expiryMinutes;
            } else {
                iB0 = this.loader.B0();
            }
        } else {
            iB0 = this.loader.B0();
        }
        long jElapsedRealtime = SystemClock.elapsedRealtime() - this.cacheTime;
        // Expiry is inclusive: at exactly the limit the entry counts as expired, and a limit of 0
        // minutes expires it at once.
        boolean z = jElapsedRealtime >= TimeUnit.MINUTES.toMillis(iB0);
        Logger3.logAtLevel(this.tag, "检查缓存池广告[" + this.loader.c1() + ", " + this.loader.X0() + ", @" + Integer.toHexString(hashCode()) + "], 是否Bidding广告：" + zIsLevelZero + ", 已入池：" + (jElapsedRealtime / 1000) + "秒, 配置缓存有效期为：" + iB0 + "分钟", 2);
        SettingsHelper settingsHelperN1 = this.loader.n1();
        if (z && zIsLevelZero) {
            boolean holding;
            // When the loader's n1 is absent or in any of the listed modes, only f1 can report
            // holding; otherwise f1 is asked first and n1 is the fallback.
            if (settingsHelperN1 == null || settingsHelperN1.isPreloadMode() || settingsHelperN1.isCacheOnlyMode() || settingsHelperN1.isRefillMode() || settingsHelperN1.isBackgroundMode() || settingsHelperN1.isPrefetchMode() || settingsHelperN1.isWarmUpMode()) {
                holding = this.loader.f1() != null && this.loader.f1().isHolding(this.loader);
                Logger3.logAtLevel(this.tag, "纯缓存广告判断，缓存是否被持有 " + holding, 2);
            } else {
                SettingsHelper settingsHelperF1 = this.loader.f1();
                if (settingsHelperF1 == null) {
                    settingsHelperF1 = this.loader.n1();
                }
                holding = settingsHelperF1 != null && settingsHelperF1.isHolding(this.loader);
                Logger3.logAtLevel(this.tag, "实时请求缓存广告判断，缓存是否被持有 " + holding, 2);
            }
            // Example: expiryMinutes of 5, B0 of 30, and 10 minutes in the pool while held; since
            // 10 is less than 30, the entry stays valid.
            if (holding) {
                // a held bidding ad is judged by the loader's own expiry instead
                int i = this.loader.B0();
                z = jElapsedRealtime >= TimeUnit.MINUTES.toMillis(i);
                Logger3.debug(this.tag, "Bidding广告[" + this.loader.c1() + ", " + this.loader.X0() + "], 已过期但被[持有], 重新读取广告缓存有效期, 为：" + i + "分钟，是否过期：" + z);
            } else {
                Logger3.debug(this.tag, "Bidding广告[" + this.loader.c1() + ", " + this.loader.X0() + "]检测到过期，Bidding 过期配置：[" + iB0 + "]分钟");
            }
        } else if (z) {
            Logger3.debug(this.tag, "广告[" + this.loader.c1() + ", " + this.loader.X0() + "]检测到过期，广告 过期配置：[" + iB0 + "]分钟");
        }
        return z;
    }

    public boolean isHeld() {
        return this.held;
    }

    public void setHeld(boolean z) {
        this.held = z;
    }

    public String toString() {
        return "{adPosType=" + this.loader.Y0() + "，level=" + this.loader.a1() + "，index=" + this.loader.r1() + "，positionId=" + this.loader.X0() + "，adSource=" + this.loader.g1().getSourceType() + "，ecpm=" + this.loader.I0() + ", hasShow=" + this.loader.K1() + '}' + "「缓存源于：" + (this.loader.n1() == null ? "" : this.loader.n1().getSourceName()) + "」";
    }
}
