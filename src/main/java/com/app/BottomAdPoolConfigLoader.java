/*
 * Supplies a bottom ad pool configuration from a JSON literal held in the class rather than from
 * any outside source. loadConfig parses that literal with fastjson into a BottomAdPoolConfig and
 * hands it straight to the caller's callback, synchronously on the calling thread. No state is
 * shared between calls: each call parses the string again and yields a new object, and nothing is
 * cached.
 */
package com.app;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adcore.ad.data.BottomAdPoolConfig;

/**
 * 底部广告池配置加载器
 */
public class BottomAdPoolConfigLoader {

    /**
     * The JSON holds a poolConfigs array of three ad positions, typed 1 (feed), 4 (full-screen
     * video) and 6 (rewarded video). Each position lists ads under configs, numbered by outSort,
     * and bidding ads under bidConfigs, which all carry outSort 0 and a null inSort; the feed
     * position's bidConfigs is empty. The top level also carries resultCode 0. Keys must match
     * BottomAdPoolConfig's property names for fastjson to fill them, so a renamed key here is not
     * mapped onto any field.
     */
    private final String configJson = "{\"poolConfigs\":[{\"cpAdPosId\":\"C1810620242\",\"adPosId\":\"20242\",\"adPositionType\":1,\"adPositionTypeName\":\"信息流\",\"audienceId\":\"PE00002\",\"stgId\":\"STG0020125\",\"stgName\":\"STG0017186\",\"crowdId\":\"PE00002\",\"adPosName\":\"反射-穿山甲-个性化模板信息流广告（勿删）\",\"intervalTime\":null,\"supportCacheStatus\":true,\"priceRatioStatus\":false,\"preLoadStatus\":false,\"cacheAfterShow\":true,\"moduleName\":null,\"moduleId\":null,\"highStatus\":true,\"showLimit\":0,\"ecpmLimit\":0,\"muted\":0,\"adPoolId\":\"20242\",\"baseAdCount\":2,\"configs\":[{\"adId\":\"949953569\",\"adName\":\"示例应用（旧）_信息流_0_摇一摇样式\",\"adPlatform\":\"CSJ\",\"adType\":16,\"adTypeName\":\"信息流\",\"adStyle\":null,\"ecpm\":1,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":1,\"outSort\":1,\"inSort\":1,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":0,\"shakeStatus\":false}],\"bidConfigs\":[],\"usePreStg\":false,\"limitStg\":null,\"limitPlatform\":null,\"limitAdId\":null,\"algStrategy\":false,\"predictEcpmMap\":null,\"predictId\":null,\"vadPosId\":null,\"vadPosName\":null},{\"cpAdPosId\":\"C1810620250\",\"adPosId\":\"20250\",\"adPositionType\":4,\"adPositionTypeName\":\"全屏视频\",\"audienceId\":\"PE00002\",\"stgId\":\"STG0017225\",\"stgName\":\"STG0014534\",\"crowdId\":\"PE00002\",\"adPosName\":\"反射-穿山甲-全屏视频（勿删）\",\"intervalTime\":null,\"supportCacheStatus\":true,\"priceRatioStatus\":false,\"preLoadStatus\":false,\"cacheAfterShow\":false,\"moduleName\":null,\"moduleId\":null,\"highStatus\":true,\"showLimit\":0,\"ecpmLimit\":0,\"muted\":0,\"adPoolId\":\"20250\",\"baseAdCount\":2,\"configs\":[{\"adId\":\"946297560\",\"adName\":\"示例应用_全屏视频_非M聚合_0_3\",\"adPlatform\":\"CSJ\",\"adType\":5,\"adTypeName\":\"全屏视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":1,\"outSort\":1,\"inSort\":1,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":0,\"shakeStatus\":false},{\"adId\":\"947877793\",\"adName\":\"示例应用（旧）_全屏视频_1_M聚合\",\"adPlatform\":\"CSJ\",\"adType\":5,\"adTypeName\":\"全屏视频\",\"adStyle\":null,\"ecpm\":1,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":1,\"outSort\":2,\"inSort\":1,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":0,\"shakeStatus\":false}],\"bidConfigs\":[{\"adId\":\"947885347\",\"adName\":\"新插屏全屏\",\"adPlatform\":\"CSJ\",\"adType\":25,\"adTypeName\":\"新全屏视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":5,\"outSort\":0,\"inSort\":null,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":0,\"shakeStatus\":false}],\"usePreStg\":false,\"limitStg\":null,\"limitPlatform\":null,\"limitAdId\":null,\"algStrategy\":false,\"predictEcpmMap\":null,\"predictId\":null,\"vadPosId\":\"\",\"vadPosName\":null},{\"cpAdPosId\":\"C1810620244\",\"adPosId\":\"20244\",\"adPositionType\":6,\"adPositionTypeName\":\"激励视频\",\"audienceId\":\"PE00002\",\"stgId\":\"STG0019996\",\"stgName\":\"CsjLoader2-勿动\",\"crowdId\":\"PE00002\",\"adPosName\":\"反射-穿山甲-激励视频广告（勿删）\",\"intervalTime\":null,\"supportCacheStatus\":true,\"priceRatioStatus\":false,\"preLoadStatus\":false,\"cacheAfterShow\":false,\"moduleName\":null,\"moduleId\":null,\"highStatus\":true,\"showLimit\":0,\"ecpmLimit\":0,\"muted\":0,\"adPoolId\":\"20244\",\"baseAdCount\":2,\"configs\":[{\"adId\":\"946397419\",\"adName\":\"示例应用（旧）_激励视频\",\"adPlatform\":\"CSJ\",\"adType\":2,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":101,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":1,\"outSort\":1,\"inSort\":1,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":60.55,\"shakeStatus\":false},{\"adId\":\"1033091\",\"adName\":\"示例应用_激励视频6_0\",\"adPlatform\":\"bingomobi\",\"adType\":2,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":10,\"appId\":\"YOUR_BINGOMOBI_APP_ID\",\"property\":1,\"outSort\":2,\"inSort\":1,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":200.28,\"shakeStatus\":false},{\"adId\":\"946318388\",\"adName\":\"旧的csj测试1\",\"adPlatform\":\"CSJ\",\"adType\":2,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":5,\"outSort\":3,\"inSort\":3,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":0,\"shakeStatus\":false}],\"bidConfigs\":[{\"adId\":\"7647610\",\"adName\":\"激励视频bid\",\"adPlatform\":\"baidu\",\"adType\":6,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_BAIDU_APP_ID\",\"property\":5,\"outSort\":0,\"inSort\":null,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":null,\"shakeStatus\":false},{\"adId\":\"329663#1543762\",\"adName\":\"mtg(勿删）激励视频1竞价\",\"adPlatform\":\"mobvista\",\"adType\":1,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_MOBVISTA_APP_ID\",\"property\":5,\"outSort\":0,\"inSort\":null,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":null,\"shakeStatus\":false},{\"adId\":\"7021372221590003\",\"adName\":\"示例应用_激励视频__多阶\",\"adPlatform\":\"GDT\",\"adType\":6,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_GDT_APP_ID\",\"property\":1,\"outSort\":0,\"inSort\":null,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":237.78,\"shakeStatus\":false},{\"adId\":\"947148676\",\"adName\":\"示例应用_android_激励视频_s2s bidding\",\"adPlatform\":\"CSJ\",\"adType\":2,\"adTypeName\":\"激励视频\",\"adStyle\":null,\"ecpm\":0,\"appId\":\"YOUR_CSJ_APP_ID\",\"property\":1,\"outSort\":0,\"inSort\":null,\"useIcon\":false,\"openShare\":true,\"revealEcpm\":200.28,\"shakeStatus\":false}],\"usePreStg\":false,\"limitStg\":null,\"limitPlatform\":null,\"limitAdId\":null,\"algStrategy\":false,\"predictEcpmMap\":null,\"predictId\":null,\"vadPosId\":\"\",\"vadPosName\":null}],\"resultCode\":0,\"errorMsg\":\"\"}";


    /**
     * Only onSuccess is ever called on the callback; a parse failure would throw out of loadConfig
     * to the caller instead of reaching the callback. A null callback is allowed, and the parsed
     * config is then discarded.
     */
    public void loadConfig(ResultCallback<BottomAdPoolConfig> callback) {

        // In the JSON, the rewarded-video entry lists three ads under configs and four under
        // bidConfigs, the full-screen entry two and one, and the feed entry one and none.
        BottomAdPoolConfig config = JSON.parseObject(configJson, BottomAdPoolConfig.class);
        // The null check lets a caller run the parse without receiving its result.
        if (callback != null) {
            callback.onSuccess(config);
        }
    }

}
