package com.daltatix.yhyyb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendStandIn;
import com.app.RewardApi;
import com.daltatix.yhyyb.bean.GameV2Bean;
import com.daltatix.yhyyb.bean.GameV2CenterBean;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home game list: a RewardApi request goes to the backend stand-in over Volley and its answer parses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardApiTest {

    @Test
    public void gameCenterRequestDeliversTheServersGameList() throws Exception {
        BackendStandIn.startOnce();
        // Holders that the callback lambda can write to; answered tells a timeout apart from a
        // failed answer.
        AtomicBoolean answered = new AtomicBoolean();
        AtomicBoolean success = new AtomicBoolean();
        AtomicReference<GameV2CenterBean> bean = new AtomicReference<>();

        RewardApi.fetchGameCenter(0, 1, 10, 0, "", (ok, data, message, code) -> {
            success.set(ok);
            bean.set(data);
            answered.set(true);
        });
        // Up to 500 rounds of idling plus a 20 ms sleep, about 10 s; the idling lets the answer be
        // delivered on the main looper.
        for (int i = 0; i < 500 && !answered.get(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue("no answer from the backend stand-in", answered.get());
        assertTrue(success.get());
        List<GameV2Bean> games = bean.get().getProductPage().getRecords();
        assertEquals(2, games.size());
        assertEquals("Sample Game", games.get(0).getProductName());
        assertEquals("1", games.get(0).getPrdId());
    }
}
