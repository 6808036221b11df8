/*
 * Runs the home-screen widget flows in Robolectric against the app's Room database, its
 * UserSession and the server that BackendStandIn starts. A pin request must store rows and post
 * one DesktopWidgetEvent. A game widget's update must render RemoteViews, and its deletion must
 * remove its row. A welfare widget must list the server's tasks. A start through the launcher and
 * splash must fetch widget games that a tap then sends to InnerLaunchDispatchActivity. Much of the
 * work ends on other threads, so waits either poll with runUntil or advance the looper and sleep
 * in step.
 */
package com.daltatix.yhyyb.embedded_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.daltatix.yhyyb.TestLooper.nextStarted;
import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.app.DesktopAppWidget;
import com.app.DesktopWidgetEvent;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.bean.GameWidgetBean;
import com.daltatix.yhyyb.db.AppDatabase;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetProvider;
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetProvider;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;
import com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity;
import com.daltatix.yhyyb.splash.NewSplashActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopWidgetTest {
    /**
     * Filled by onWidgetEvent; only the pin test registers this instance on the bus, so only it
     * reads the list.
     */
    private final List<DesktopWidgetEvent> events = new ArrayList<>();

    @Subscribe
    public void onWidgetEvent(DesktopWidgetEvent event) {
        events.add(event);
    }

    /**
     * Each 50 ms step advances the main looper's clock and also sleeps 50 ms of real time, so work
     * done off the main thread can post its result before the next step. 300 runs six steps, any
     * value from 1 to 50 runs one, and 0 runs none.
     */
    private static void runMainFor(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** RomUtils caches the ROM it saw first; the pin request is only made on the ROMs it lists. */
    private static void resetRomInfo() {
        // The static field bean is cleared by reflection so that RomUtils reads the ROM again with
        // the manufacturer and brand set just before; a renamed field fails the test as an
        // AssertionError.
        try {
            java.lang.reflect.Field bean = com.blankj.utilcode.util.RomUtils.class.getDeclaredField("bean");
            bean.setAccessible(true);
            bean.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pinRequestIsRecordedInRoomAndPostsEvent() {
        // Manufacturer and brand are set before resetRomInfo, so the cleared cache is refilled
        // with this ROM.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        resetRomInfo();
        Context context = RuntimeEnvironment.getApplication();
        // The shadow is told that pinning is supported, so the request can take the pin path.
        shadowOf(AppWidgetManager.getInstance(context)).setRequestPinAppWidgetSupported(true);
        EventBus.getDefault().register(this);
        Bundle bundle = new Bundle();
        bundle.putString("", "pinned");

        GameAppWidgetManager.INSTANCE.requestPinWidget(context, AddWidgetRequestCode.GAME_ENTRY.getCode(), bundle);
        // Six steps of runMainFor give the stored rows and the event time to arrive.
        runMainFor(300);

        List<DesktopAppWidget> rows = AppDatabase.Companion.getInstance().getDesktopAppWidgetDao().getAll();
        // More than one row is allowed, but every row must carry the GAME_ENTRY code, and exactly
        // one event must have been posted.
        assertFalse(rows.isEmpty());
        for (DesktopAppWidget row : rows) {
            assertEquals(AddWidgetRequestCode.GAME_ENTRY.getCode(), row.getWidgetType());
        }
        assertEquals(1, events.size());
        // hasGameWidget must answer true after the pin; the activity passed to it is built but
        // never set up.
        assertTrue(GameAppWidgetManager.INSTANCE.hasGameWidget(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get()));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void providerUpdateRendersRemoteViewsAndDeletionRemovesRecord() {
        Context context = RuntimeEnvironment.getApplication();
        List<GameWidgetBean> games = new ArrayList<>();
        // One game is saved in UserSession before the widget exists, so the provider's first
        // update has a game to draw into ivGame.
        games.add(new GameWidgetBean(1, "desc", "", "0.5", "w1", "Widget Game A"));
        UserSession.getInstance().saveGameWidgets(games);

        // Creating the widget makes the shadow run the provider's update for the new id with the
        // given layout.
        int id = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(GameAppWidgetProvider.class, R.layout.widget_game_entry_42);
        runMainFor(500);

        // The update stores a row under the widget id, and getViewFor gives the inflated
        // RemoteViews, whose game image must be set.
        assertNotNull(AppDatabase.Companion.getInstance().getDesktopAppWidgetDao().findById(id));
        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.ivGame)).getDrawable());

        // The row is gone at once: findById is checked without running the looper in between.
        GameAppWidgetManager.INSTANCE.removeWidgets(context, new int[] {id});
        assertEquals(null, AppDatabase.Companion.getInstance().getDesktopAppWidgetDao().findById(id));
    }

    @Test
    public void welfareWidgetAddedOnTheDesktopShowsTheServersTasks() throws Exception {
        // The welfare provider's update takes its tasks from the server that startOnce starts.
        backend.BackendStandIn.startOnce();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(WelfareCenterWidgetProvider.class, R.layout.widget_welfare_center);
        // runUntil waits until the widget's root holds two children; the task checked below is the
        // second of them.
        runUntil(() -> ((ViewGroup) shadowOf(manager).getViewFor(id)).getChildCount() == 2);

        View task = ((ViewGroup) shadowOf(manager).getViewFor(id)).getChildAt(1);
        assertEquals("Play 10 minutes", ((TextView) task.findViewById(R.id.tvMainTitle)).getText().toString());
        assertEquals("Any game counts", ((TextView) task.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("300", ((TextView) task.findViewById(R.id.tvReward)).getText().toString());
    }

    @Test
    public void normalLoginAtStartFetchesTheServersWidgetGamesThatAWidgetUpdateShows() throws Exception {
        // The stored user info shares the games' hidden storage key: this server offers no game survey, whose list
        // the start would store over the games.
        File data = File.createTempFile("widgets", ".json");
        // The copy of the backend data has its list replaced by an empty JSON array, and the
        // server is pointed at the copy through the backend.data property. The property is set
        // before startOnce, and the finally clears it so later tests read the default data.
        Files.writeString(data.toPath(), new JSONObject(Files.readString(Paths.get("stubs/backend/data.json")))
                .put("list", new JSONArray()).toString());
        System.setProperty("backend.data", data.getPath());
        try {
            backend.BackendStandIn.startOnce();
            Context context = RuntimeEnvironment.getApplication();
            android.app.Activity launcher = org.robolectric.Robolectric.buildActivity(LaunchDispatchActivity.class).setup().get();
            // The splash is built from the intent the launcher started, as the app itself would
            // open it.
            android.app.Activity splash = org.robolectric.Robolectric.buildActivity(NewSplashActivity.class, nextStarted(launcher)).setup().get();
            // Waits until the start has stored three widget games; the second is Widget Game B,
            // which the tap below must carry.
            runUntil(() -> UserSession.getInstance().getGameWidgets().size() == 3);
            assertEquals("Widget Game B", UserSession.getInstance().getGameWidgets().get(1).getProductName());

            int id = shadowOf(AppWidgetManager.getInstance(context))
                    .createWidget(GameAppWidgetProvider.class, R.layout.widget_game_entry_42);
            runMainFor(500);
            // Drains every intent the splash has started so far, so the next one read is the one
            // started by the tap.
            while (nextStarted(splash) != null) { }
            // vGame2 is the second game slot; its click must start the dispatcher with an extra
            // that names Widget Game B.
            shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.vGame2).performClick();
            Intent tap = nextStarted(splash);
            assertEquals(InnerLaunchDispatchActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getStringExtra("").contains("Widget Game B"));
        } finally {
            System.clearProperty("backend.data");
        }
    }
}
