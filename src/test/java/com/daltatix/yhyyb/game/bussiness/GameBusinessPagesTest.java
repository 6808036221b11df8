/*
 * Drives three game-business screens under Robolectric with native graphics: a web activity opened
 * with a URL extra, a fragment's runtime permission request, and a one-shot rewarded video. Each
 * test builds its activity and then idles the main looper, so that posted fragment transactions
 * and callbacks run before the assertions. The permission test replies to the recorded request
 * itself, so the page's callback fires only after that reply. The video test polls, because its
 * callbacks arrive asynchronously.
 */
package com.daltatix.yhyyb.game.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltatix.yhyyb.TestFixtures.systemWebView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.app.AdInfo;
import com.app.AdObject;
import com.app.PermissionCallback;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.activity.GameWebActivity;
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport;
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp;
import com.daltatix.yhyyb.game.bussiness.permission.PermissionAsKDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game business pages beside the container: the H5 activity page, the runtime permission request a game page
 * makes, and the one-shot rewarded video over the ad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBusinessPagesTest {

    @Test
    public void h5ActivityPageLoadsTheUrlItIsGiven() {
        // The title and the URL extras share one hidden key.
        Intent intent = new Intent().putExtra("", "https://example.org/activity.html");
        GameWebActivity page = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
        // Idling commits the pending fragment transaction; without it findFragmentById below would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        GameWebFragmentImp fragment = (GameWebFragmentImp) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The fixture digs the WebView out of the fragment's view, and its URL shows that the
        // extra reached the page load.
        assertEquals("https://example.org/activity.html", systemWebView(fragment.getView()).getUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_bar).getVisibility());
    }

    @Test
    public void permissionRequestShowsItsDialogAndAnswersThePage() {
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class,
                new Intent().putExtra("", "https://example.org/activity.html")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GameWebFragmentImp page = (GameWebFragmentImp) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        List<String> answers = new ArrayList<>();
        page.requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override public void onSuccess() { answers.add("granted"); }
            @Override public void onFail() { answers.add("refused"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its simple class name used as a tag, so it must be shown under
        // exactly that tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PermissionAsKDialog.class.getSimpleName()));

        // Robolectric records requestPermissions calls without prompting, so the test reads the
        // request back and answers it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Answering with the recorded request code lets the activity route the denial back to the
        // pending callback.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing the whole list checks that exactly one answer arrived and that it is the
        // refusal.
        assertEquals(List.of("refused"), answers);
    }

    @Test
    public void rewardedVideoPlaysThroughTheAdStandInAndEarnsItsReward() throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The anonymous subclass logs each callback in arrival order for the assertions below.
        OnceVideoAdSupport support = new OnceVideoAdSupport(0, "", true) {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed(String error) { events.add("failed"); }
            @Override public void onAdShown(AdObject ad) { events.add("shown"); }
            @Override public void onAdClosed(AdInfo adInfo, boolean rewardEarned) { events.add("closed:" + rewardEarned); }
        };
        support.loadAndShowAd(activity, "reward-position", "u1", "r1");
        // Each round sleeps 25 ms of real time and advances the looper by 100 ms. At most 40
        // rounds give about 1 s real and 4 s looper time, and the loop stops early once the
        // rewarded close arrives.
        for (int i = 0; i < 40 && !events.contains("closed:true"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The event list is the failure message, so a wrong order shows the whole sequence.
        assertTrue(events.toString(), events.indexOf("loaded") < events.indexOf("shown"));
        // The rewarded close must be the final event, with nothing logged after it.
        assertEquals("closed:true", events.get(events.size() - 1));
    }
}
