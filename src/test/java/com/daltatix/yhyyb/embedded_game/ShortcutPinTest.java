/*
 * Pins a game shortcut through ShortcutPinHelper, then checks what ShortcutManager holds and what
 * the helper reports back over the default EventBus as a PinResultEvent. The subscriber collects
 * results into a list. It is registered before each test and unregistered after, so events from
 * one test never reach another instance. The check on main activities ties the shortcut's target
 * activity to the launcher intent that Screens builds.
 */
package com.daltatix.yhyyb.embedded_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import com.app.PinResultEvent;
import com.app.ShortcutPinHelper;
import com.daltatix.yhyyb.Screens;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;
import com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity;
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
    /**
     * Filled by onPinResult on the posting thread; it is read only after the looper has run.
     */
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
        // An 8 by 8 bitmap serves as the icon; its pixels play no part in the checks.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The pin is visible at once: the pinned list is read without running the looper.
        ShortcutPinHelper.requestPinShortcut(context, "game.one", "Game One", icon, "list");
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Game One", pinned.get(0).getShortLabel().toString());
        // The shortcut's intent opens the inner dispatcher, while the activity it belongs to must
        // be one of the package's main activities, as checked below.
        assertEquals(InnerLaunchDispatchActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        // Android pins only a shortcut whose target is one of the package's main (MAIN/LAUNCHER) activities;
        // the start command still opens the first of them, the launcher
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<String> mains = new ArrayList<>();
        // Collects the names of every activity in this package that answers MAIN with LAUNCHER.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) mains.add(info.activityInfo.name);
        assertTrue(mains.contains(pinned.get(0).getActivity().getClassName()));
        assertEquals(LaunchDispatchActivity.class.getName(), Screens.launcherIntent().getComponent().getClassName());

        // The launcher confirms: the system sends the request's broadcast to PinGameShortcutReceiver, which reports
        // the shortcut added and cancels the pending "not added" answer (due 1.5 s after the request).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds is past the 1.5 s deadline, so a single successful result shows that the
        // confirmation took the place of the "not added" answer rather than coming alongside it.
        assertEquals(1, results.size());
        assertTrue(results.get(0).getSuccess());
    }
}
