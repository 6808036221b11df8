package com.daltatix.yhyyb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.mediation.manager.proxy.RewardManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediationProxyTest {

    @Test
    public void rewardManagerProxyAsksItsInvokerByMethodId() {
        RewardManagerProxy proxy = new RewardManagerProxy((SparseArray<Object> call) -> {
            int method = (int) call.get(-99999987);
            if (method == 270001) return true;
            if (method == 270002) return List.of("first", "second");
            return null;
        });
        assertTrue(proxy.isReady());
        assertEquals(2, proxy.getAdLoadInfo().size());
        assertEquals(0, proxy.getCacheList().size());
        assertFalse(new RewardManagerProxy(null).isReady());
    }
}
