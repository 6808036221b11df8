/*
 * Drives ad adapters made by AdapterRegistry through load, show and click inside a Robolectric
 * activity. Each listener callback is recorded as a string, so every check compares an ordered
 * list of events. The first test builds the native and the template adapter for key 24 with
 * NativeAd.class. The second answers three calls to MGAdManagerHolder.init, then loads an express
 * ad through a MixNativeHandler made for key 38. Each asynchronous step is followed by idle, so
 * posted callbacks have run before the asserts read the list.
 */
package com.daltatix.yhyyb.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.base.adapter.AdViewAdapter;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.base.AdapterRegistry;
import com.fl.saas.base.inner.nativead.InnerNativeAdAdapter;
import com.fl.saas.base.inner.template.InnerNativeTemplateAdapter;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.mg.config.MGAdManagerHolder;
import com.lanmelor.main.info.LanmeLorFeedAd;
import com.octopus.ad.NativeAd;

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
public class MixNativeAdaptersTest {

    /**
     * Advancing the main looper's clock by 100 ms runs every task posted or delayed within that
     * span; a callback delayed longer would not be seen by the asserts that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Shows the ad view in the activity, then clicks it. */
    private static void showAndClick(Activity activity, View ad) {
        // The test counts on the ad being attached under the activity's content view to bring the
        // shown event, which the asserts expect to come before clicked.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(ad);
        ad.performClick();
        // Idling after the click lets the shown and clicked callbacks, if they are posted rather
        // than run at once, reach the events list before the caller checks it.
        idle();
    }

    @Test
    public void octopusNativeAndTemplateAdaptersLoadThroughTheirMixNativeHandler() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Both adapter kinds must give the same events through the same steps; the events list and
        // the view holder are new for each kind, so one kind's events never mix with the other's.
        for (Class<? extends AdViewAdapter> kind : List.of(InnerNativeAdAdapter.class, InnerNativeTemplateAdapter.class)) {
            List<String> events = new ArrayList<>();
            // A one-element array lets the anonymous listener hand the loaded view out, since a
            // local captured by it must be effectively final.
            View[] ad = new View[1];
            AdViewAdapter adapter = AdapterRegistry.create(24, NativeAd.class, kind);
            AdSource source = new AdSource();
            // isC2SBidAd is set before setUp; the test expects getECPM to give 100 once the ad has
            // loaded.
            source.isC2SBidAd = true;
            // The width 320 is passed in dp: the loaded view's layout width is checked below
            // against DeviceUtil.dip2px(320), so the adapter must convert it to pixels.
            adapter.setUp(activity, source, "app", "pos", 320, new AdViewAdapter.Listener() {
                @Override public void onLoaded(View view) { events.add("loaded"); ad[0] = view; }
                @Override public void onError(YdError error) { events.add("error " + error.getMsg()); }
                @Override public void onShow() { events.add("shown"); }
                @Override public void onClick() { events.add("clicked"); }
                @Override public void onClose() { events.add("closed"); }
            });
            adapter.handle(activity);
            idle();
            // The class name is the assert message, so a failure tells which kind went wrong; an
            // error event would show up in the list with its message.
            assertEquals(kind.getSimpleName(), List.of("loaded"), events);
            assertEquals(100, adapter.getECPM());
            assertEquals(DeviceUtil.dip2px(320), ad[0].getLayoutParams().width);
            showAndClick(activity, ad[0]);
            assertEquals(List.of("loaded", "shown", "clicked"), events);
        }
    }

    @Test
    public void mgSdkStartAnswersEveryCallerOnceAndItsHandlerReportsARenderedExpressAd() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        List<String> inits = new ArrayList<>();
        // init is called three times: twice before the looper runs, and once after the idle that
        // follows the second call. The callers waiting on the first start and the caller arriving
        // afterwards must each be answered exactly once and in call order, giving first, second,
        // after.
        for (String caller : new String[] {"first", "second", "after"}) {
            MGAdManagerHolder.init(activity, "app", "key", new MGAdManagerHolder.InitCallback() {
                @Override public void onSuccess() { inits.add(caller); }
                @Override public void onFail(String msg) { inits.add(caller + " failed"); }
            });
            if (caller.equals("second")) idle();
        }
        assertEquals(List.of("first", "second", "after"), inits);

        List<String> events = new ArrayList<>();
        NativeMaterial[] loaded = new NativeMaterial[1];
        // Key 38 with LanmeLorFeedAd.class picks the handler; the source's app_key is the same key
        // passed to init above.
        MixNativeHandler handler = AdapterRegistry.create(38, LanmeLorFeedAd.class, MixNativeHandler.class);
        AdSource source = new AdSource();
        source.app_key = "key";
        // AdParams(300, 150) is given in dp: the express view's layout height is checked below
        // against dip2px(150).
        handler.setUp(activity, source, "app", "pos", new MixNativeHandler.AdParams(300, 150), new NativeLoadListener() {
            @Override public void onAdLoaded(NativeMaterial material, int ecpm) { events.add("loaded " + ecpm); loaded[0] = material; }
            @Override public void onAdFailed(YdError error) { events.add("error " + error.getMsg()); }
            @Override public void onAdImpressed() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdClosed() { events.add("closed"); }
        });
        // The EXPRESS style is asked for. The listener gets the material together with its ecpm,
        // 100 here, and the view shown later comes from the material's getAdMediaView.
        handler.load(activity, NativeStyle.EXPRESS);
        idle();
        assertEquals(List.of("loaded 100"), events);
        View ad = loaded[0].getAdMediaView();
        assertEquals(DeviceUtil.dip2px(150), ad.getLayoutParams().height);
        showAndClick(activity, ad);
        assertEquals(List.of("loaded 100", "shown", "clicked"), events);
    }
}
