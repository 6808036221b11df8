/*
 * Robolectric tests of the app's ad pieces: the rewarded-video flows, the tips overlay, the
 * interaction ad view, the bottom pool config and the Sigmob loader factory. The tests that need a
 * window host the ad code in a bare AppCompatActivity. They move simulated time forward with idle
 * and then check the recorded callbacks or the resulting views.
 */
package com.daltatix.yhyyb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AdInfo;
import com.app.AdData;
import com.app.AdObject;
import com.app.AdLoaderFactory;
import com.app.AdSourceConfig;
import com.app.InteractionAdView;
import com.app.SigmobAdLoaderFactory;
import com.app.BottomAdPoolConfigLoader;
import com.app.TipsManager;
import com.app.VideoAdLoader;
import com.biz.base.utils.AdTipsView;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport;
import com.yao.guang.adcore.ad.data.BottomAdPoolConfig;
import com.yao.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLoadersTest {

    private static Activity launch() {
        // setup() takes the activity through create, start and resume, so it has a window that the
        // ad code can attach to.
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Moves only the simulated clock and runs the tasks that fall due; it does not wait in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gameRewardedVideoReachesRewardAndClose() {
        // the game container starts Koin; the ad support looks the page's time statistician up in it
        if (GlobalContext.INSTANCE.getOrNull() == null) GlobalContext.INSTANCE.startKoin(KoinApplication.Companion.init());
        Activity activity = launch();
        List<String> calls = new ArrayList<>();
        AdInfo[] closedWith = new AdInfo[1];
        // Records the name of each callback in the order it fires.
        OnceVideoAdSupport support = new OnceVideoAdSupport(0, "", false) {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdFailed(String error) { calls.add("failed"); }
            @Override public void onAdShown(AdObject ad) { calls.add("shown"); }
            @Override public void onRewardResult(AdInfo adInfo, boolean rewardEarned) { calls.add("reward " + rewardEarned); }
            @Override public void onAdClosed(AdInfo adInfo, boolean rewardEarned) {
                calls.add("closed " + rewardEarned);
                closedWith[0] = adInfo;
            }
        };
        support.loadAndShowAd(activity, "unit-7", "user", "ru");
        idle(5000);
        // Any "failed", a missing step or a different order makes the lists differ.
        assertEquals(List.of("loaded", "shown", "reward true", "closed true"), calls);
        // The closed callback's AdInfo must carry the position id passed to loadAndShowAd.
        assertEquals("unit-7", closedWith[0].getPositionId());
    }

    @Test
    public void h5RewardedVideoAnswersOnce() {
        Activity activity = launch();
        List<String> results = new ArrayList<>();
        // results::add collects every answer the loader gives.
        new VideoAdLoader().loadRewardVideoAd(activity, "code", "unit-9", results::add);
        idle(5000);
        // Exactly one answer: none, or a second one, fails the test.
        assertEquals(1, results.size());
    }

    @Test
    public void tipsOverlayShowsLastCharOfSourceOnTopActivity() {
        Activity activity = launch();
        TipsManager.INSTANCE.showOnTop("source-5");
        idle(1500);
        // Searches the content view depth first for the first AdTipsView.
        AdTipsView tips = find((ViewGroup) activity.findViewById(android.R.id.content), AdTipsView.class);
        assertNotNull(tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // "source-5" ends in '5', so the info text must start with that character.
        assertTrue(((TextView) tips.findViewById(R.id.tv_ad_info)).getText().toString().startsWith("5"));
        // TipsManager is a shared instance, so its pending tips are cleared here rather than left
        // in place.
        TipsManager.INSTANCE.clearPending();
    }

    @Test
    public void interactionAdViewRendersTextsAndSmallImages() {
        Activity activity = launch();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        InteractionAdView view = new InteractionAdView(activity, root);
        // Two image URLs are passed, so two small images are expected.
        view.render(new AdData<>(null, "Title", "Sub", "Open", null, List.of("file:///a.png", "file:///b.png")));
        idle(100);
        assertEquals("Title", view.getTitleView().getText().toString());
        assertEquals("Open", view.getClickButton().getText().toString());
        LinearLayout small = root.findViewById(R.id.naive_interction_little_img_container);
        assertEquals(View.VISIBLE, small.getVisibility());
        // One child per image URL.
        assertEquals(2, small.getChildCount());
    }

    @Test
    public void bottomPoolConfigLoadsItsThreePools() {
        List<BottomAdPoolConfig> loaded = new ArrayList<>();
        new BottomAdPoolConfigLoader().loadConfig(loaded::add);
        // Read right after loadConfig with no idling, so the test relies on the callback having
        // run during that call.
        BottomAdPoolConfig config = loaded.get(0);
        assertEquals(3, config.poolConfigs.size());
        // Index 2 is the third of the three pools.
        assertEquals("20244", config.poolConfigs.get(2).adPoolId);
        assertEquals(6, config.poolConfigs.get(2).adPositionType);
        assertEquals(3, config.poolConfigs.get(2).configs.size());
    }

    @Test
    public void sigmobFactoryBuildsALoaderForSigmobSourcesOnly() {
        Activity activity = launch();
        AdLoaderFactory factory = new SigmobAdLoaderFactory();
        AdLoader loader = factory.createLoader(activity, new AdSourceConfig("sigmob"), null, null, null, "tag");
        assertEquals("sigmob", loader.getSourceConfig().getSourceType());
        // A source type other than sigmob gets no loader, and neither does a null config on the
        // next line.
        assertNull(factory.createLoader(activity, new AdSourceConfig("CSJ"), null, null, null, "tag"));
        assertNull(factory.createLoader(activity, null, null, null, null, "tag"));
    }

    /**
     * Depth first: each child is checked before its subtree is searched. The group passed in is
     * never matched itself.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
