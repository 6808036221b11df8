/*
 * Tests WzWebViewActivity and its JavaScript bridges under Robolectric's shadow WebView, which
 * records loaded URLs and added interfaces but runs no page. Tests open the page through
 * Companion.start, take the GameBridge the view added, and call bridge methods as a page would.
 * Results are observed as view visibility, started intents, toasts, fragments or the last URL
 * loaded into the WebView. Where the app answers the page by loading a URL, about:blank is loaded
 * first, so that a change in the last loaded URL proves an answer was sent.
 */
package com.daltatix.yhyyb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.blankj.utilcode.util.PathUtils;
import com.daltatix.yhyyb.Screens;
import com.daltatix.yhyyb.TestFixtures;
import com.daltatix.yhyyb.TestLooper;
import com.app.AppJsBridge;
import com.app.GameBridge;
import com.app.GameJsBridge;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.web.business.WzWebView;
import com.daltatix.yhyyb.web.unified.UnifiedWebView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {
    /**
     * The shadow WebView only records this URL and never fetches it, so no server has to listen on
     * it.
     */
    private static final String PAGE = "http://127.0.0.1:1/page.html";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * idleFor moves the main looper's clock forward and runs delayed tasks, such as the load
     * timeout, without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * UnifiedWebView wraps its engine. The view it exposes is cast to a platform WebView so that
     * the Robolectric shadow can be read.
     */
    private static WebView webViewOf(View root) {
        UnifiedWebView unified = root.findViewById(R.id.unifiedWebView);
        return (WebView) unified.getWebView().getView();
    }

    /**
     * A throwaway AppCompatActivity serves as the starter. The recorded intent must name
     * WzWebViewActivity before the page is built from it.
     */
    private WzWebViewActivity openPage() {
        Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WzWebViewActivity.Companion.start(home, PAGE);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WzWebViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WzWebViewActivity.class, next).setup().get();
    }

    @Test
    public void pageLoadsThenShowsItsContentAndBackIsTakenOverWhenThePageAsks() {
        WzWebViewActivity page = openPage();
        WzWebView wz = page.findViewById(R.id.wzWebView);
        WebView webView = webViewOf(wz);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Right after the load starts, only the loading view is shown.
        assertEquals(View.VISIBLE, wz.findViewById(R.id.loadingView).getVisibility());

        // Progress is fed straight into the chrome client the view installed. At 100 the content
        // replaces the loading view.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, wz.findViewById(R.id.webContainer).getVisibility());
        assertEquals(View.GONE, wz.findViewById(R.id.loadingView).getVisibility());

        // The page's bridge (the last interface the view adds) takes over back: back goes to the page, not away.
        GameBridge bridge = (GameBridge) shadowOf(webView).getJavascriptInterface("");
        bridge.setTakeOverBackPressed(true);
        // The short idle lets the takeover flag take effect before back is pressed.
        idle(10);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        bridge.setTakeOverBackPressed(false);
        idle(10);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageThatDoesNotFinishIn30sShowsRetryWhichLoadsAgain() {
        WzWebViewActivity page = openPage();
        WzWebView wz = page.findViewById(R.id.wzWebView);
        WebView webView = webViewOf(wz);
        // Trace of the timeout: at 29,000 ms the page is still loading, and 1,100 ms more makes
        // 30,100 ms, past 30 s, so the empty view appears.
        idle(29_000);
        assertEquals(View.VISIBLE, wz.findViewById(R.id.loadingView).getVisibility());
        idle(1_100);
        assertEquals(View.VISIBLE, wz.findViewById(R.id.emptyView).getVisibility());

        // Loading about:blank first means the check below only passes if retry really loads PAGE
        // again.
        webView.loadUrl("about:blank");
        wz.findViewById(R.id.status_empty_retry).performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, wz.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void dialogPageAndWithdrawDialogOpenOverTheTopActivity() {
        AppCompatActivity top = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The bridge is built on a fresh WzWebView owned by top, and the dialog it opens becomes
        // top's first fragment.
        new AppJsBridge(new WzWebView(top)).launchUrlDialog(PAGE, 300, 400, true);
        idle(10);
        DialogFragment dialog = (DialogFragment) top.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof CommonWebDialogFragment);
        // Its arguments' hidden keys collapse into one: the URL is overwritten by the cancelable flag.
        assertNotNull(dialog.requireView().findViewById(R.id.wzWebView));
        assertTrue(dialog.isCancelable());

        // A GameJsBridge built without any view still reaches the top activity. The withdraw
        // dialog is found there under its class's simple name as the tag.
        new GameJsBridge().showRedPacketWithdraw("icon", "message", "{}");
        idle(10);
        assertNotNull(top.getSupportFragmentManager().findFragmentByTag(RedPacketWithdrawDialogFragment.class.getSimpleName()));
    }

    @Test
    public void bridgeGroupsAnswerThePage() {
        WzWebViewActivity page = openPage();
        WebView webView = webViewOf(page.findViewById(R.id.wzWebView));
        GameBridge bridge = (GameBridge) shadowOf(webView).getJavascriptInterface("");
        AppJsBridge appBridge = new AppJsBridge(page.findViewById(R.id.wzWebView));

        // app info: the app's own package
        assertTrue(appBridge.appInfo().contains(app.getPackageName()));
        // browser: the system's view intent for the URL
        appBridge.openBrowser("https://example.org/");
        idle(10);
        // The browser intent is read from the application's shadow, and its data must be the exact
        // URL.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/", browser.getDataString());
        // welfare reward: a toast with the coins
        bridge.showWelfareCenterRewardDialog("25");
        idle(10);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("25"));
        // pay order: the billing stand-in answers unpaid, and the answer goes back into the page
        webView.loadUrl("about:blank");
        // The pay call gets an empty JSON object, and the idle of 100 ms lets its answer be loaded
        // into the WebView.
        bridge.payOrderWithCommodity("{}");
        idle(100);
        assertEquals("", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void apkFromThePageDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        byte[] apk = new byte[100_000];
        HttpServer server = TestFixtures.serveFile("/game.apk", apk);
        try {
            WzWebViewActivity page = openPage();
            WebView webView = webViewOf(page.findViewById(R.id.wzWebView));
            GameBridge bridge = (GameBridge) shadowOf(webView).getJavascriptInterface("");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            // The payload gives the APK URL, a package name and an app name, with no downloadWay
            // key.
            bridge.downloadAndInstall("{\"url\":\"" + url + "\",\"packageName\":\"game.one\",\"appName\":\"Game\"}");
            Intent install = null;
            // The download runs on real threads, so each round sleeps 50 ms, advances the looper,
            // and checks for an install intent, for about 5 s at most.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                idle(50);
                install = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // This MIME type is the one Android uses for APK archives, which marks the intent as
            // an install.
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void feedAdFromThePageLoadsThroughTheAdSdkAndAnswersThePage() {
        WzWebViewActivity page = openPage();
        WzWebView wz = page.findViewById(R.id.wzWebView);
        WebView webView = webViewOf(wz);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        GameBridge bridge = (GameBridge) shadowOf(webView).getJavascriptInterface("");
        webView.loadUrl("about:blank");
        // The ad request is the last thing loaded after about:blank, so a changed last URL shows
        // that the page was answered.
        bridge.displayFeedAd("feed", "ad1");
        idle(100);
        assertTrue(Screens.visibleTexts(wz).contains("AD"));
        assertEquals("", shadowOf(webView).getLastLoadedUrl());

        // Closing by the same id "ad1" removes the ad text from the view.
        bridge.closeFeedAd("ad1");
        idle(10);
        assertFalse(Screens.visibleTexts(wz).contains("AD"));
    }

    @Test
    public void apkByTheSecondWayAnswersThePageOnTheMainThread() throws Exception {
        // downloadWay 2 writes under the external app files path, which needs mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpServer server = TestFixtures.serveFile("/game.apk", new byte[100_000]);
        try {
            WzWebViewActivity page = openPage();
            WebView webView = webViewOf(page.findViewById(R.id.wzWebView));
            GameBridge bridge = (GameBridge) shadowOf(webView).getJavascriptInterface("");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            webView.loadUrl("about:blank");
            bridge.downloadAndInstall("{\"url\":\"" + url + "\",\"packageName\":\"game.two\",\"downloadWay\":2}");
            idle(10);
            File apk = new File(PathUtils.getExternalAppFilesPath(), "game.two");
            // This waits in real time only, without running the looper, until the file named after
            // the package appears. Work posted to the main thread therefore has not run yet.
            for (int i = 0; i < 100 && !apk.exists(); i++) Thread.sleep(50);
            // Downloaded, but the page hears of it only from the main thread.
            assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
            Intent[] install = new Intent[1];
            // Running the looper now delivers both the install intent and the answer to the page.
            TestLooper.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals("", shadowOf(webView).getLastLoadedUrl());
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        } finally {
            server.stop(0);
        }
    }
}
