/*
 * Loads the three adapters that AdapterRegistry returns for key 24 with BannerAd, InterstitialAd
 * and SplashAd. It checks that each reports exactly one loaded event and an ECPM of 100. It then
 * shows the splash adapter in a container and follows it until it closes. Listener callbacks are
 * stored in order as strings, and the main looper is advanced by hand so that posted and delayed
 * callbacks run before the asserts.
 */
package com.daltatix.yhyyb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.base.base.AdapterRegistry;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;
import com.octopus.ad.BannerAd;
import com.octopus.ad.InterstitialAd;
import com.octopus.ad.SplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OctopusAdaptersTest {

    @Test
    public void eachOctopusAdapterLoadsAndReportsItsAd() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The registry is asked by the SDK class alone here, and the assertNotNull uses the
        // class's simple name as its message, so a key with no adapter is named in the failure.
        for (Class<?> key : new Class<?>[] {BannerAd.class, InterstitialAd.class, SplashAd.class}) {
            // A fresh list for each class keeps one adapter's events from showing up in the next
            // one's assert.
            List<String> events = new ArrayList<>();
            AdViewAdapter adapter = (AdViewAdapter) AdapterRegistry.create(24, key);
            assertNotNull(key.getSimpleName(), adapter);
            AdSource source = new AdSource();
            source.isC2SBidAd = true;
            adapter.setUp(activity, source, "app", "pos", 320, new AdViewAdapter.Listener() {
                @Override public void onLoaded(View view) { events.add("loaded"); }
                @Override public void onError(YdError error) { events.add("error " + error.getMsg()); }
                @Override public void onShow() { events.add("shown"); }
                @Override public void onClick() { events.add("clicked"); }
                @Override public void onClose() { events.add("closed"); }
            });
            adapter.handle(activity);
            // 100 ms of main looper time lets the load callback run before the events are
            // compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(key.getSimpleName(), List.of("loaded"), events);
            assertEquals(100, adapter.getECPM());
        }
    }

    @Test
    public void splashAdapterShowsInContainerThenCloses() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdViewAdapter adapter = (AdViewAdapter) AdapterRegistry.create(24, SplashAd.class);
        // Unlike the loop above, the source keeps its defaults and the width is 0; the splash
        // still has to load before it can be shown.
        adapter.setUp(activity, new AdSource(), "app", "pos", 0, new AdViewAdapter.Listener() {
            @Override public void onLoaded(View view) { events.add("loaded"); }
            @Override public void onError(YdError error) { events.add("error"); }
            @Override public void onShow() { events.add("shown"); }
            @Override public void onClick() { events.add("clicked"); }
            @Override public void onClose() { events.add("closed"); }
        });
        adapter.handle(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // showSpread adds exactly one child to the container at once; the shown and closed events
        // come later from the looper.
        adapter.showSpread(container);
        assertEquals(1, container.getChildCount());
        // Advancing the clock 100 ms past SplashAd.SHOW_MILLIS lets the delayed close run. By then
        // the adapter has taken its view out again, so the container has no children left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAd.SHOW_MILLIS + 100));
        assertEquals(List.of("loaded", "shown", "closed"), events);
        assertEquals(0, container.getChildCount());
    }
}
