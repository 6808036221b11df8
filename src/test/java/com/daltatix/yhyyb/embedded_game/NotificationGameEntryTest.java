/*
 * Follows the notification game entry from the page's switch through GameJsBridge to
 * GameForegroundService and back again. Turning the switch on must start the service, and a timing
 * request must fetch three widget games from the server into UserSession. The foreground
 * notification must then show them in the notify_game_entry layout, and a tap on the first slot
 * must start InnerLaunchDispatchActivity. Turning the switch off must stop the service and clear
 * the notification. The service is created by hand from the recorded start intent, because
 * Robolectric only records a started service and does not run it.
 */
package com.daltatix.yhyyb.embedded_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.app.GameJsBridge;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.bean.GameWidgetBean;
import com.daltatix.yhyyb.embedded_game.notification.GameForegroundService;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationGameEntryTest {

    /**
     * Each 50 ms step advances the main looper's clock and sleeps 50 ms of real time, so work off
     * the main thread can post back; 200 runs four steps.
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

    @Test
    public void thePageSwitchStartsTheEntryShowingTheServersGamesWithTapToDispatcherAndStopsIt() {
        backend.BackendStandIn.startOnce();
        Application app = RuntimeEnvironment.getApplication();
        // the app's start does not initialise MMKV yet (GameBusinessSdk.preInit, another area)
        com.tencent.mmkv.MMKV.initialize(app);
        // the page's switch turns the entry on: the app starts the service, which the system then creates
        new GameJsBridge().setNotificationOn(true);
        // The next started service must be the foreground service, and its intent is then used to
        // build it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GameForegroundService.class.getName(), start.getComponent().getClassName());
        ServiceController<GameForegroundService> controller = Robolectric.buildService(GameForegroundService.class, start).create();
        GameForegroundService service = controller.get();
        runMainFor(200);

        // The request fetches the widget games. The loop below polls for them in 50 ms steps, for
        // at most 100 rounds or about 5 seconds, and then the asserts report what has arrived.
        NotificationWidgetsTimingManager.INSTANCE.requestAppWidgetNotification();
        for (int i = 0; i < 100 && UserSession.getInstance().getGameWidgets().size() < 3; i++) {
            runMainFor(50);
        }
        List<GameWidgetBean> stored = UserSession.getInstance().getGameWidgets();
        assertEquals(3, stored.size());
        assertEquals("Widget Game A", stored.get(0).getProductName());
        // A further second of stepping lets the notification take up the stored games before the
        // last foreground notification is read.
        runMainFor(1000);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification.contentView);
        assertEquals(R.layout.notify_game_entry, notification.contentView.getLayoutId());
        // Applying the RemoteViews inflates a real view tree, so the image and the slot's click
        // can be checked as the user would meet them.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertNotNull(((ImageView) view.findViewById(R.id.ivGame)).getDrawable());

        view.findViewById(R.id.vGame1).performClick();
        runMainFor(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InnerLaunchDispatchActivity.class.getName(), started.getComponent().getClassName());

        // turned off, the app stops the service, and with it goes the entry
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification is up before the switch is turned off.
        assertEquals(1, shadowOf(notifications).size());
        new GameJsBridge().setNotificationOn(false);
        assertEquals(GameForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop is only recorded; destroying the controller runs the service's teardown, after
        // which no notification remains.
        controller.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
