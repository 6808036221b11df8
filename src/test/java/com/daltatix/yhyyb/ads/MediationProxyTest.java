/*
 * Checks two parts of the mediation layer against fixed answers. The first part is the manager
 * proxies, which send each query to a function over a SparseArray of call parameters. The second
 * is the converters, which turn config interfaces into SparseArrays keyed by number. Neither test
 * needs the SDK: the first feeds the proxies a lambda that switches on the method id stored under
 * -99999987. The second builds configs from dynamic proxies whose getters read a HashMap at call
 * time, so changing the map after the build shows whether a value was read at build or later.
 */
package com.daltatix.yhyyb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.params.MediationConfigConverter;
import com.bytedance.sdk.openadsdk.mediation.init.params.MediationPrivacyConverter;
import com.bytedance.sdk.openadsdk.mediation.manager.proxy.FullScreenManagerProxy;
import com.bytedance.sdk.openadsdk.mediation.manager.proxy.RewardManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediationProxyTest {

    @Test
    public void managerProxiesAskTheirInvokerByMethodId() {
        // The invoker answers only ids 270001 and 270002 and gives null for every other id. The
        // asserts below expect getCacheList and the proxies built with a null invoker to come out
        // as an empty list or false rather than throwing.
        Function<SparseArray<Object>, Object> invoker = call -> {
            int method = (int) call.get(-99999987);
            if (method == 270001) return true;
            if (method == 270002) return List.of("first", "second");
            return null;
        };
        RewardManagerProxy proxy = new RewardManagerProxy(invoker);
        assertTrue(proxy.isReady());
        assertEquals(2, proxy.getAdLoadInfo().size());
        assertEquals(0, proxy.getCacheList().size());
        // A proxy with no invoker at all must still answer: false here, and an empty list from
        // getMultiBiddingEcpm below.
        assertFalse(new RewardManagerProxy(null).isReady());
        FullScreenManagerProxy fullScreen = new FullScreenManagerProxy(invoker);
        assertTrue(fullScreen.isReady());
        assertEquals(2, fullScreen.getAdLoadInfo().size());
        assertEquals(0, new FullScreenManagerProxy(null).getMultiBiddingEcpm().size());
    }

    /** An implementation of the interface that answers each getter from the map, as the map stands when asked. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, Map<String, ?> answers) {
        // The handler ignores the arguments and returns the map entry for the method's name, or
        // null when it is absent. A getter with a primitive return type that is missing from the
        // map would therefore fail when null is unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answers.get(m.getName()));
    }

    @Test
    public void convertersKeyTheConfigByNumberReadingGettersWhenAskedAndUserInfoAtBuild() {
        Map<String, Object> user = new HashMap<>(Map.of("getUserId", "u1", "getAge", 30));
        Map<String, Object> config = new HashMap<>(Map.of("getPublisherDid", "did-1",
                "getMediationConfigUserInfoForSegment", answering(MediationConfigUserInfoForSegment.class, user)));
        // The config is built before both maps change, so the asserts below tell what was captured
        // at build and what is read later.
        SparseArray<Object> params = MediationConfigConverter.buildConfigParams(answering(IMediationConfig.class, config));
        config.put("getPublisherDid", "did-2");
        user.put("getUserId", "u2");
        // Key 264101 holds a ValueGetter rather than the string itself, and it returns did-2, the
        // value put after the build, so the publisher id is read only when get is called.
        assertEquals("did-2", ((ValueSet.ValueGetter<?>) params.get(264101)).get());
        // Key 264103 holds a nested SparseArray filled at build time: the later change to u2 does
        // not show, and it still holds u1 and the age 30.
        SparseArray<?> userParams = (SparseArray<?>) params.get(264103);
        assertEquals("u1", userParams.get(265001));
        assertEquals(30, userParams.get(265004));
        SparseArray<Object> privacy = MediationPrivacyConverter.buildPrivacyParams(
                answering(IMediationPrivacyConfig.class, Map.of("isCanUseOaid", true)));
        assertEquals(true, ((ValueSet.ValueGetter<?>) privacy.get(262116)).get());
        // A null config gives null rather than an empty SparseArray.
        assertNull(MediationConfigConverter.buildConfigParams(null));
    }
}
