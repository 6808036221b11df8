package com.daltatix.yhyyb.embedded_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import com.app.PinResultEvent;
import com.app.ShortcutPinHelper;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutPinTest {
    private final List<PinResultEvent> results = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Subscribe
    public void onPinResult(PinResultEvent event) {
        results.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pinnedShortcutOpensTheDispatcherAndTheConfirmationReachesTheReceiver() {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShortcutPinHelper.requestPinShortcut(context, "game.one", "Game One", icon, "list");
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Game One", pinned.get(0).getShortLabel().toString());
        assertEquals(InnerLaunchDispatchActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        // The launcher confirms: the system sends the request's broadcast to PinGameShortcutReceiver, which reports
        // the shortcut added and cancels the pending "not added" answer (due 1.5 s after the request).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, results.size());
        assertTrue(results.get(0).getSuccess());
    }
}
