/*
 * Tests the app's launch paths and the games home screen, with BackendStandIn started before each
 * test. It follows a cold start from the launcher through the splash to the screen that is picked,
 * and a launch while a HomeActivity already exists. It also covers a tap intent handed to the
 * inner dispatcher, and the OasasHomeActivity game list and settings drawer. Each step reads the
 * intent the previous activity recorded through nextStarted and builds the next activity from it,
 * so the hand-offs run in the app's own order.
 */
package com.daltatix.yhyyb.start;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static com.daltatix.yhyyb.TestLooper.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.app.EmbedGameManager;
import com.app.GameSwitchEvent;
import com.app.UserInfo2;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;
import com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.splash.NewSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {

    @Before
    public void setUp() {
        // Running this in @Before means every test has the backend, whichever test runs first.
        BackendStandIn.startOnce();
    }



    @Test
    public void coldStartGoesThroughSplashToTheScreenTheRulePicks() throws Exception {
        Activity launcher = Robolectric.buildActivity(LaunchDispatchActivity.class).setup().get();
        // During setup alone the launcher both starts the splash and finishes itself.
        Intent splashIntent = nextStarted(launcher);
        assertEquals(NewSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Activity splash = Robolectric.buildActivity(NewSplashActivity.class, splashIntent).setup().get();
        // A one-element array lets the lambda keep the intent it found, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = nextStarted(splash)) != null);
        // The backend answers the user info and the user is not logged in: the rule picks the home screen.
        assertNotNull(next[0]);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aHotStartOnlyClosesTheLauncher() {
        // Building a HomeActivity first makes the launcher that follows a hot start, which
        // finishes without starting anything.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Activity launcher = Robolectric.buildActivity(LaunchDispatchActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertNull(nextStarted(launcher));
    }

    @Test
    public void oasasHomeListsTheGamesAndOpensTheOneTapped() throws Exception {
        OasasHomeActivity activity = Robolectric.buildActivity(OasasHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvGameList);
        // The game list loads asynchronously, and row 1 is used below.
        runUntil(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // Layout binds the row view holders so that row 1 can be clicked.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is game "102", "Block Tower". The tap records it as the current embedded game
        // rather than being checked as an intent.
        assertEquals("102", EmbedGameManager.getInstance().getCurrentGameId());
        assertEquals("Block Tower", EmbedGameManager.getInstance().getCurrentGameName());
    }

    @Test
    public void settingsDrawerShowsTheStoredUserAndItsItemsAct() throws Exception {
        // The user is saved before the activity is built, so the drawer that ivSetting opens shows
        // the stored name "Player One".
        UserSession.getInstance().saveUserInfo(new UserInfo2(0, "acc", "", "Player One", java.util.Collections.emptyList()));
        OasasHomeActivity activity = Robolectric.buildActivity(OasasHomeActivity.class).setup().get();
        activity.findViewById(R.id.ivSetting).performClick();
        // Idling lets the drawer open before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = activity.getWindow().getDecorView().findViewById(R.id.tvUserName);
        assertEquals("Player One", name.getText().toString());
        // rl1 and rl4 each start a system settings screen, checked by intent action, and rl5
        // finishes the activity.
        activity.getWindow().getDecorView().findViewById(R.id.rl1).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted(activity).getAction());
        activity.getWindow().getDecorView().findViewById(R.id.rl4).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted(activity).getAction());
        activity.getWindow().getDecorView().findViewById(R.id.rl5).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapIntentReachesTheDispatcherAndEndsWhereItsBranchSays() throws Exception {
        // The intent comes from the dispatcher's own Companion.createIntent, carrying a source, a
        // type and a GameSwitchEvent for game "101".
        Intent tap = InnerLaunchDispatchActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
                "widget", "game", new GameSwitchEvent("", "", "101", "Star Match", "widget", "", ""));
        Activity dispatcher = Robolectric.buildActivity(InnerLaunchDispatchActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The extra keys are hidden (all ""), so the dispatch type read back is the payload, which matches none of
        // the dispatcher's branches: it ignores the tap and closes without opening anything.
        assertTrue(dispatcher.isFinishing());
        assertNull(nextStarted(dispatcher));
    }
}
