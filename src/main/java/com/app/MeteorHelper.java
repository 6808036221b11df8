/*
 * Shares static state across all callers: in-pool and out-of-pool cache counts set by
 * setCacheCounts, and a price-fix type set by setPriceFixType. checkCachePool walks a set of
 * CacheEntry2 and hands a limited number of live loaders to cacheLoader, which calls l3 only for
 * loaders whose source type is "meteor". correctCallbackPrice handles one meteor loader: in
 * realtime load it lets fixEcpm derive a callback price from the top loaders of AdCachePool and
 * TempAdPool and store it with V2, then it may pass the loader to cacheLoader as well.
 */
package com.app;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MeteorHelper {
    private static final String TAG = "MeteorHelper";
    private static final int DEFAULT_VALUE = 0;
    /**
     * Shared quotas: -1 in both means caching is closed, and 0 in either means there is no quota;
     * both start at 0, so nothing is cached until setCacheCounts supplies positive values.
     */
    private static final AtomicInteger outCacheCount = new AtomicInteger(0);
    /**
     * Stays null until setPriceFixType runs, which keeps isPriceFixEnabled and
     * isPriceFixSecondMode false.
     */
    private static AtomicInteger priceFixType;
    private static final AtomicInteger inCacheCount = new AtomicInteger(0);
    private static final int UNSET = -1;
    public static final int TYPE_NONE = DEFAULT_VALUE;
    public static final int TYPE_ALL = DEFAULT_VALUE;


    static {
        LogLevels.setLevelOverride("ygsdk_MeteorHelper", 2);
    }

    /**
     * Walks the set in its iteration order and hands at most N loaders to cacheLoader, where N is
     * inCacheCount when isIn is true and outCacheCount otherwise. Null, expired or K1 entries are
     * skipped without using up the count. Example: inCacheCount of 2 with entries [expired, A, B,
     * C] passes A and B, then stops.
     */
    public static void checkCachePool(Set<CacheEntry2> set, boolean isIn) {
        if (set == null || set.size() < 1) {
            Logger3.info(TAG, "流星盘视频缓存：缓存池为空");
            return;
        }
        if (AppContext.isDebugMode()) {
            Logger3.info(TAG, "流星盘视频缓存：当前缓存池 " + set.toString());
        }
        if (isCacheClosed() || hasNoCacheQuota()) {
            if (AppContext.isDebugMode()) {
                Logger3.info(TAG, "流星盘视频缓存：无需处理，inCache=" + inCacheCount.get() + ", outCache=" + outCacheCount.get());
                return;
            }
            return;
        }
        AtomicInteger countToCheck = isIn ? inCacheCount : outCacheCount;
        int cacheCount = countToCheck.get();
        if (AppContext.isDebugMode()) {
            Logger3.info(TAG, "流星盘视频缓存：缓存数量=" + cacheCount + "，" + (isIn ? "入池" : "出池"));
        }
        // A -1 for just this direction also ends here, because the other direction's count keeps
        // the closed and quota checks from firing.
        if (cacheCount < 1) {
            if (AppContext.isDebugMode()) {
                Logger3.info(TAG, "流星盘视频缓存：无需处理" + cacheCount + "，" + (!isIn ? "出池" : "入池"));
                return;
            }
            return;
        }
        int index = DEFAULT_VALUE;
        for (CacheEntry2 entry : set) {
            // isExpired is evaluated for each entry and writes its own log lines every time.
            if (entry == null || entry.isExpired()) {
                if (AppContext.isDebugMode()) {
                    Logger3.info(TAG, "流星盘视频缓存：" + index + ">>缓存为空或已过期=" + (entry != null ? entry.toString() : "null"));
                }
            } else {
                AdLoader loader = entry.loader;
                if (loader == null || loader.K1()) {
                    if (AppContext.isDebugMode()) {
                        Logger3.info(TAG, "流星盘视频缓存：" + index + ">>AdLoader为空或已展示");
                    }
                } else {
                    if (AppContext.isDebugMode()) {
                        logAdLoader("流星盘视频缓存：AdLoader信息", loader, loader.e1());
                    }
                    cacheLoader(loader, index);
                    // The index advances for every loader handed over, even one that cacheLoader
                    // then skips for a non-meteor source.
                    index++;
                    if (index >= cacheCount) {
                        if (AppContext.isDebugMode()) {
                            Logger3.info(TAG, "流星盘视频缓存：已达检测数量，结束");
                        }
                        break;
                    }
                }
            }
        }
        if (AppContext.isDebugMode()) {
            Logger3.info(TAG, "流星盘视频缓存：本次检测结束");
        }
    }

    /**
     * Calls l3 only for a loader that is not K1 and whose g1 source type is "meteor"; index
     * appears only in debug logs, and correctCallbackPrice passes -1.
     */
    public static void cacheLoader(AdLoader loader, int index) {
        if (loader == null || loader.K1() || loader.g1() == null) {
            if (AppContext.isDebugMode()) {
                Logger3.info(TAG, "流星盘视频缓存：" + index + ">>AdLoader为空或已展示或Source为空");
                return;
            }
            return;
        }
        if ("meteor".equals(loader.g1().getSourceType())) {
            if (AppContext.isDebugMode()) {
                Logger3.info(TAG, "流星盘视频缓存：" + index + ">>开始缓存...");
            }
            loader.l3();
        } else if (AppContext.isDebugMode()) {
            Logger3.info(TAG, "流星盘视频缓存：" + index + ">>非流星盘广告，sourceId=" + loader.g1().getSourceType());
        }
    }

    /**
     * For a "meteor" loader in realtime load, fixEcpm runs when N1 is true and is skipped
     * otherwise; with a null settingsHelper no price step happens. Either way, when caching is
     * open and has quota, the loader then goes to cacheLoader.
     */
    public static void correctCallbackPrice(SettingsHelper settingsHelper, AdLoader loader) {
        if (loader == null || loader.g1() == null) {
            return;
        }
        if (!"meteor".equals(loader.g1().getSourceType())) {
            return;
        }
        if (settingsHelper != null) {
            if (settingsHelper.isRealtimeLoad()) {
                if (!loader.N1()) {
                    logAdLoader("当前回调的流星盘广告已修正回调价，不重复修正", loader, "");
                } else {
                    fixEcpm(settingsHelper, loader);
                }
            } else if (AppContext.isDebugMode()) {
                Logger3.info("ygsdk_AD_LOAD", "流星盘-非实时加载模式，无需修正回调价，loadNode=" + settingsHelper.isRealtimeLoad());
            }
        }
        if (isCacheClosed() || hasNoCacheQuota()) {
            return;
        }
        cacheLoader(loader, UNSET);
    }

    public static boolean hasNoCacheQuota() {
        // Either count at 0 means no quota; with both counts at -1 this returns false, leaving
        // isCacheClosed to catch that case.
        if (inCacheCount.get() == 0 || outCacheCount.get() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isCacheClosed() {
        if (inCacheCount.get() == UNSET && outCacheCount.get() == UNSET) {
            return true;
        }
        return false;
    }

    public static boolean isPriceFixEnabled() {
        AtomicInteger atomicInteger = priceFixType;
        return atomicInteger != null && atomicInteger.get() > 0;
    }

    /**
     * Returns true only when price fixing is on and both loaders have the source type "meteor"
     * with J1 false; fixEcpm then passes over that top loader and takes the next one. Every other
     * case, including nulls, returns false.
     */
    public static boolean hasNonMeteorBidder(String tag, AdLoader loaderTarget, AdLoader loaderBidder) {
        if (isPriceFixEnabled() && loaderTarget != null && loaderTarget.g1() != null) {
            if ("meteor".equals(loaderTarget.g1().getSourceType()) &&
                    !loaderTarget.J1() &&
                    loaderBidder != null && loaderBidder.g1() != null) {
                String sourceId = loaderBidder.g1().getSourceType();
                if ("meteor".equals(sourceId) && !loaderBidder.J1()) {
                    if (AppContext.isDebugMode()) {
                        Logger3.info(tag, "流星盘价格修正：一价是非替换流星盘，当前AdLoader是非替换流星盘，继续查找下一个非流星盘广告");
                    }
                    return true;
                }
                if (AppContext.isDebugMode()) {
                    Logger3.info(tag, "流星盘价格修正：一价是非替换流星盘，当前AdLoader是" + sourceId);
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    public static boolean isPriceFixSecondMode() {
        AtomicInteger atomicInteger = priceFixType;
        // Accepts type 2 only, while isPriceFixEnabled accepts any positive type.
        return atomicInteger != null && atomicInteger.get() == 2;
    }

    private static void logAdLoader(String message, AdLoader loader, String sessionId) {
        if (loader == null) {
            return;
        }
        if (AppContext.isDebugMode()) {
            Logger3.info("ygsdk_AD_LOAD", "流星盘-" + message + ", source=" + (loader.g1() != null ? loader.g1().getSourceType() : "null") + ", ecpm=" + loader.I0() + ", meteorCallbackEcpm=" + loader.T0() + ", adPosId=" + loader.c1() + ", adPositionId=" + loader.X0() + ", vPosId=" + loader.v0() + ", isBid=" + loader.x1() + ", sessionId=" + loader.e1() + ", workerSessionId=" + sessionId);
        }
    }

    // Sets the callback price to the second price (plus 1) found in the cache and temp pools,
    // capped by the loader's own ecpm.
    private static void fixEcpm(SettingsHelper settingsHelper, AdLoader adLoader) {
        if (settingsHelper == null) {
            return;
        }
        AdLoader second = null;
        // A J1 loader keeps its price untouched, since V2 is never called here.
        if (adLoader.J1()) {
            Logger3.info("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告是已替换广告，无需修正ecpm");
            return;
        }
        String adPosId = settingsHelper.getAdPosId();
        String workerSessionId = settingsHelper.getWorkerSessionId();
        logAdLoader("当前回调的流星盘", adLoader, workerSessionId);
        // Index 0 is compared against the callback loader, and index 1, which may be null, is the
        // fallback.
        AdLoader[] getCacheResult = AdCachePool.findTopLoaders(adPosId, settingsHelper, null, true, true);
        if (getCacheResult != null && getCacheResult[DEFAULT_VALUE] != null) {
            logAdLoader("缓存池最高", getCacheResult[DEFAULT_VALUE], workerSessionId);
            logAdLoader("缓存池二高", getCacheResult[1], workerSessionId);
            // If another cached loader has a higher I0, no price is set at all.
            if (getCacheResult[DEFAULT_VALUE].I0() > adLoader.I0()) {
                Logger3.info("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告ecpm低于缓存池最高的，无需修正ecpm");
                return;
            } else if (!getCacheResult[DEFAULT_VALUE].equals(adLoader) && !hasNonMeteorBidder("一价与回调比较", adLoader, getCacheResult[DEFAULT_VALUE])) {
                second = getCacheResult[DEFAULT_VALUE];
            } else {
                second = getCacheResult[1];
            }
            logAdLoader("缓存池比较后二价", getCacheResult[1], workerSessionId);
        }
        AdLoader loader2 = second;
        // A temp-pool candidate replaces the cache-pool one only when its I0 is higher, so the
        // final pick is the higher of the two pools' candidates.
        if (settingsHelper.getAdPool() instanceof TempAdPool) {
            AdLoader[] getTempResult = ((TempAdPool) settingsHelper.getAdPool()).getTopLoaders(settingsHelper.getPoolKey(), null, true);
            if (getTempResult != null && getTempResult[DEFAULT_VALUE] != null) {
                logAdLoader("临时池最高", getTempResult[DEFAULT_VALUE], workerSessionId);
                logAdLoader("临时池二高", getTempResult[1], workerSessionId);
                if (getTempResult[DEFAULT_VALUE].I0() > adLoader.I0()) {
                    Logger3.info("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告ecpm低于临时池最高的，无需修正ecpm");
                    return;
                }
                if (!getTempResult[DEFAULT_VALUE].equals(adLoader)) {
                    if (loader2 == null || loader2.I0() < getTempResult[DEFAULT_VALUE].I0()) {
                        boolean hasNonMeteorBidder = hasNonMeteorBidder("一价与回调比较", adLoader, getTempResult[DEFAULT_VALUE]);
                        if (hasNonMeteorBidder) {
                            loader2 = getTempResult[1];
                        } else {
                            loader2 = getTempResult[DEFAULT_VALUE];
                        }
                    }
                } else {
                    // When the callback loader tops the temp pool, that pool's index 1 is
                    // considered instead.
                    if (getTempResult[1] != null && (loader2 == null || loader2.I0() < getTempResult[1].I0())) {
                        loader2 = getTempResult[1];
                    }
                }
            }
        }
        logAdLoader("最终二价", loader2, workerSessionId);
        // With no candidate in either pool, the callback price equals the loader's own I0.
        if (loader2 == null) {
            Logger3.info("ygsdk_AD_LOAD", "流星盘-无二价AdLoader，回调价修正为自身出价" + adLoader.I0());
            adLoader.V2(adLoader.I0());
            return;
        }
        // BigDecimal adds 1 in decimal before the cap: an I0 of 10 and a candidate J0 of 7 give 8,
        // while a J0 of 9.5 gives 10.5, which is capped to 10. The candidate is chosen by I0 but
        // priced by J0.
        double min = Math.min(adLoader.I0(), BigDecimal.valueOf(loader2.J0()).add(BigDecimal.valueOf(1.0d)).doubleValue());
        Logger3.info("ygsdk_AD_LOAD", "流星盘-有二价AdLoader，回调价修正为" + min);
        adLoader.V2(min);
    }

    /**
     * Passing -1 for both closes caching, and 0 for either stops it through hasNoCacheQuota.
     */
    public static void setCacheCounts(int inCache, int outCache) {
        inCacheCount.set(inCache);
        outCacheCount.set(outCache);
        if (AppContext.isDebugMode()) {
            Logger3.info(TAG, "流星盘视频缓存模式：inCacheCount=" + inCacheCount.get() + ", outCacheCount=" + outCacheCount.get());
        }
    }

    public static void setPriceFixType(int fixType) {
        // The first call creates the holder; later calls only update it.
        if (priceFixType == null) {
            priceFixType = new AtomicInteger(fixType);
        }
        priceFixType.set(fixType);
        if (AppContext.isDebugMode()) {
            Logger3.info(TAG, "流星盘价格修正类型=" + fixType);
        }
    }

}
