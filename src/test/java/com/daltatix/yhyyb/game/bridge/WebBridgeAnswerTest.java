/*
 * Checks the answers of WebBridgeInterfaceImp, the object the page's JavaScript calls, by passing
 * Handlers that record each completed value and reading those values back. The first test wires
 * the bridge to two dynamic proxies, so each asynchronous call echoes its own method name and
 * arguments. Every later test opens game 101 through openGame and takes the bridge from the page.
 * It then waits with runUntil for answers that come from other threads or the looper.
 */
package com.daltatix.yhyyb.game.bridge;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.daltatix.yhyyb.TestFixtures;
import com.app.JsCallback;
import com.app.StatisticianLocator;
import com.app.UserSession;
import com.blankj.utilcode.util.GsonUtils;
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity;
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback;
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface;
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp;
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment;
import com.daltatix.yhyyb.game.bussiness.container.GameTimeStatistician;
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView;
import com.lanmelor.Timing;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import backend.BackendStandIn;
import wendu.dsbridgex5.CompletionHandler;
import com.yao.guang.base.beans.wx.WxLoginResult;

/**
 * The page's calls reach the container's bridge interface and are answered through DSBridge's handler: first against
 * a recording container, then group by group in an open game container (the app's game activity and page, the
 * proxy, the per-game bridge that OutsideGameBridge.create picks, the ad and backend stand-ins). The app's keys are
 * hidden (all ""), so every argument and answer is the one value under the key "".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeAnswerTest {

    /**
     * Records completions in order; complete() with no value stores null, and progress values are
     * kept apart so they never count as answers.
     */
    public static final class Handler implements CompletionHandler<String> {
        final List<String> completed = new ArrayList<>();
        final List<String> progress = new ArrayList<>();

        @Override public void complete(String retValue) { completed.add(retValue); }
        @Override public void complete() { completed.add(null); }
        @Override public void setProgressData(String value) { progress.add(value); }

        /** The one value of the n-th answer. */
        Object value(int n) throws Exception { return new JSONObject(completed.get(n)).get(""); }
    }

    /** The container side: answers each asynchronous call with the call's own name and arguments. */
    private static IBridgeInterface container() {
        // Only a call whose second of two arguments is a JsCallback gets an answer, with call set
        // to the method name and args to the first argument. Every call then returns false, 0, an
        // empty string or null by its return type, so boolean, int and String methods never get a
        // null to unbox.
        return (IBridgeInterface) Proxy.newProxyInstance(IBridgeInterface.class.getClassLoader(),
                new Class<?>[]{IBridgeInterface.class}, (p, m, args) -> {
                    if (args != null && args.length == 2 && args[1] instanceof JsCallback) {
                        JSONObject answer = new JSONObject().put("call", m.getName()).put("args", args[0]);
                        ((JsCallback) args[1]).callback(answer);
                    }
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == String.class ? "" : null;
                });
    }

    /**
     * The page side answers false to any boolean method and null to the rest.
     */
    private static IBridgeCallback page() {
        return (IBridgeCallback) Proxy.newProxyInstance(IBridgeCallback.class.getClassLoader(),
                new Class<?>[]{IBridgeCallback.class}, (p, m, args) ->
                        m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Test
    public void asyncCallsAnswerThroughTheHandler() throws Exception {
        // The container answers within the call, so each Handler holds its answer as soon as the
        // bridge method returns, with no looper run.
        WebBridgeInterfaceImp bridge = new WebBridgeInterfaceImp(page(), container());
        JSONObject params = new JSONObject().put("position", "p1");

        Handler video = new Handler();
        bridge.displayVideoAd(params, video);
        assertEquals(1, video.completed.size());
        JSONObject answer = new JSONObject(video.completed.get(0));
        assertEquals("displayVideoAd", answer.getString("call"));
        assertEquals("p1", answer.getJSONObject("args").getString("position"));

        Handler sync = new Handler();
        bridge.syncTask(params, sync);
        assertEquals("syncTask", new JSONObject(sync.completed.get(0)).getString("call"));

        Handler config = new Handler();
        bridge.getSystemConfig(params, config);
        assertEquals("getSystemConfig", new JSONObject(config.completed.get(0)).getString("call"));

        // The bridge's bind reaches the container as bindWechat, so the echoed call name differs
        // from the method called here.
        Handler legacyBind = new Handler();
        bridge.bind(params, legacyBind);
        assertEquals("bindWechat", new JSONObject(legacyBind.completed.get(0)).getString("call"));
    }

    // ---- in an open game container ----


    /** Opens the game activity and asks for game 101 as the page does; returns the page once the game is set. */
    public static GameContainerFragment openGame() throws Exception {
        BackendStandIn.startOnce();
        GameBusinessActivity activity = Robolectric.buildActivity(GameBusinessActivity.class).setup().get();
        GameContainerFragment page = activity.getGameFragment();
        // The request is sent as the page sends it. The game info arrives later from the server,
        // so runUntil waits for the current game to be set, and the assert message reports the
        // case where it never is.
        page.getBridgeInterfaceProxy().dispatchGameRequest("", Timing.SessionConfigFactory.create("101", "Star Match"));
        runUntil(() -> page.getBridgeInterfaceProxy().getCurrentGame() != null);
        assertNotNull("the backend answered the game info", page.getBridgeInterfaceProxy().getCurrentGame());
        return page;
    }

    private static WebBridgeInterfaceImp js(GameContainerFragment page) {
        // The page's bridge interface is cast to the implementation so its page-facing methods can
        // be called directly.
        return (WebBridgeInterfaceImp) page.getBridgeInterface();
    }

    private static JSONObject arg(Object value) throws Exception {
        return new JSONObject().put("", value);
    }

    @Test
    public void adsLoadThroughTheAdStandInAndShowToTheirClose() throws Exception {
        GameContainerFragment page = openGame();
        WebBridgeInterfaceImp js = js(page);
        Handler load = new Handler();
        js.loadAd(arg("p2"), load);
        runUntil(() -> !load.completed.isEmpty());
        assertEquals(1, load.completed.size());
        // a load without its ad position is dropped: no answer
        Handler noPosition = new Handler();
        // An empty object carries no position; even after the looper is idle, the handler must
        // still hold no answer.
        js.loadAd(new JSONObject(), noPosition);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noPosition.completed.isEmpty());

        Handler free = new Handler();
        js.canFreeVideoAd(arg("p1"), free);
        runUntil(() -> !free.completed.isEmpty());
        assertEquals(false, free.value(0));

        // play time, reported every second here, runs while the video is on
        GameTimeStatistician statistician = StatisticianLocator.INSTANCE.findStatistician(page.requireActivity().toString());
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        // Both config fields are set by reflection before the statistician binds the game and
        // starts; the 1000 ms timeout is the value looked for later in the reported bodies.
        setField(game.getConfig(), "reported", true);
        setField(game.getConfig(), "timeoutMillis", 1000L);
        statistician.bindGameInfo(game);
        statistician.start(page.requireActivity());

        Handler video = new Handler();
        js.displayVideoAd(arg("p1"), video);
        runUntil(() -> !video.completed.isEmpty());
        // The first answer of displayVideoAd is 1. The close that follows showAd arrives as a
        // further answer on the same handler, and closedComplete looks for it among all answers.
        assertEquals(1, video.value(0));

        js.showAd(arg("p1"));
        runUntil(() -> closedComplete(video));
        assertTrue("the rewarded video closed complete", closedComplete(video));
        // its ad tip, due a second after the show, stays away once the video has closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(tipShown(page.requireActivity().getWindow().getDecorView()));
        // and runs again once it has closed
        int closedAt = BackendStandIn.requestBodies().size();
        runUntil(() -> heartbeatSince(closedAt));
        assertTrue("play time runs again after the video", heartbeatSince(closedAt));
        statistician.reset();
    }

    /**
     * Looks only at bodies from the index to the end for one equal to {"":1000}. An index equal to
     * the size gives an empty sublist and false, and an index past the size throws.
     */
    private static boolean heartbeatSince(int index) {
        List<String> bodies = BackendStandIn.requestBodies();
        return bodies.subList(index, bodies.size()).contains("{\"\":1000}");
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Walks the view tree depth first and stops at the first visible AdTipsView; a tip that is
     * present but not VISIBLE does not count.
     */
    private static boolean tipShown(View view) {
        if (view instanceof AdTipsView && view.getVisibility() == View.VISIBLE) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (tipShown(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void aPreloadWithItsCallbackIsAnsweredThroughTheAdLoader() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        Handler preload = new Handler();
        js.preloadAd(arg("p2"), preload);
        // The preload answers once, through the ad loader, after the looper and any loading thread
        // have run.
        runUntil(() -> !preload.completed.isEmpty());
        assertEquals(1, preload.completed.size());
    }

    /** Whether one answer is the close of a video watched to its end (its value true). */
    private static boolean closedComplete(Handler h) {
        // Tries every answer in order. An answer that is not JSON or has no value under the key
        // throws and is skipped. Only a value equal to Boolean.TRUE counts, so the earlier answer
        // 1 from displayVideoAd, an Integer, does not.
        for (int i = 0; i < h.completed.size(); i++) {
            try {
                if (Boolean.TRUE.equals(h.value(i))) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Test
    public void syncTaskReachesTheServerAndAnswersItsResult() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        Handler sync = new Handler();
        // The score 120 goes to the server, whose answer 1 means it was accepted.
        js.syncTask(arg("120"), sync);
        runUntil(() -> !sync.completed.isEmpty());
        assertEquals("the server accepted the score", 1, sync.value(0));

        Handler enter = new Handler();
        // The stage calls get no answer for this game; after the looper is idle, the enter handler
        // is still empty.
        js.syncStageEnter(arg("1"), enter);
        js.syncTaskBegin(arg("1"), new Handler());
        js.syncStageLeave(arg("1"), new Handler());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a plain game's stage calls are only noted", enter.completed.isEmpty());
    }

    @Test
    public void userAndMoneyCallsAnswerWhatThisHostOffers() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        Handler aliBind = new Handler();
        js.bindAliPay(arg(""), aliBind);
        // Both AliPay calls answer within the call, so their values are read with no wait.
        assertEquals(-1, aliBind.value(0));
        Handler aliBound = new Handler();
        js.isAliPayBind(arg(""), aliBound);
        assertEquals(false, aliBound.value(0));
    }

    @Test
    public void bindWechatIsAnsweredByTheStoredSignInOrTheSignInsRefusal() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        // WeChat binding needs the permission the bridge asks for (its name is hidden); without it the call fails at once
        Handler denied = new Handler();
        js.bindWechat(arg(""), denied);
        assertEquals(0, denied.value(0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        Handler refused = new Handler();
        js.bindWechat(arg(""), refused);
        runUntil(() -> !refused.completed.isEmpty());
        assertEquals("the sign-in stand-in refuses", 0, refused.value(0));

        // Once a login result with an open id is stored in UserSession, the bind answers 1 from it
        // instead of the refused sign-in.
        UserSession.getInstance().saveWxLoginResult(GsonUtils.fromJson("{\"openId\":\"o-1\"}", WxLoginResult.class));
        Handler bound = new Handler();
        js.bindWechat(arg(""), bound);
        runUntil(() -> !bound.completed.isEmpty());
        assertEquals("the stored sign-in answers", 1, bound.value(0));
    }

    @Test
    public void perGameStorageAndClipboardRoundTrip() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        // A single value is stored under itself, so reading with the same value gives it back; a
        // removed or cleared entry reads as an empty string rather than null.
        js.saveSpData(arg("level-7"));
        assertEquals("level-7", js.getSpData(arg("level-7")));
        js.removeSpData(arg("level-7"));
        assertEquals("", js.getSpData(arg("level-7")));
        js.saveSpData(arg("coins"));
        // Clearing drops every stored entry, coins included.
        js.clearSpData(arg(""));
        assertEquals("", js.getSpData(arg("coins")));

        // The copied text reads back at once, with no looper run between copy and read.
        js.copyToClipboard(arg("invite-42"));
        assertEquals("invite-42", js.getClipboardText(arg("")));
    }

    @Test
    public void deviceAndEnvironmentAnswerFromTheDevice() throws Exception {
        GameContainerFragment page = openGame();
        WebBridgeInterfaceImp js = js(page);
        float density = page.getResources().getDisplayMetrics().density;
        // The bridge must round as Math.round does: with density 1.5, 10 dp gives 15, and with
        // 2.625 it gives 26, from 26.25.
        assertEquals(Math.round(10 * density), js.dpToPx(arg(10)));
        // The resolution is two runs of digits joined by a star.
        assertTrue(js.getScreenResolution(arg("")).matches("\\d+\\*\\d+"));
        assertFalse(js.getDeviceId(arg("")).isEmpty());
        // the signed common parameters of the current game
        assertTrue(new JSONObject(js.getPheadString(arg(""))).length() > 0);
    }

    @Test
    public void navigationTakesOverBackAndLeavesThePage() throws Exception {
        GameContainerFragment page = openGame();
        WebBridgeInterfaceImp js = js(page);
        // Back is not consumed before takeOverBackpressed. After the call and an idle it is, so
        // the switch takes effect on the main looper.
        assertFalse("before the game loads, back leaves the page", page.onBackPressed());
        js.takeOverBackpressed(arg(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the page handles back itself", page.onBackPressed());

        // exitPage finishes the hosting activity once the looper has run.
        js.exitPage(arg(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void trackingReportsThePageEventWithItsGame() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        JSONObject keys = new JSONObject().put("", "level_end");
        // track changes the passed keys object in place: its single value, level_end before the
        // call, is replaced by the current game's name.
        js.track(arg(keys));
        assertEquals("the event carries the game it came from", "Star Match", keys.get(""));
    }

    @Test
    public void aPageCallAfterTheWithdrawPageStillAnswers() throws Exception {
        WebBridgeInterfaceImp js = js(openGame());
        // The withdraw page is opened first, and the bridge must keep answering page calls after
        // it.
        js.openWanzhuanWithdraw(arg(""));
        Handler free = new Handler();
        js.canFreeVideoAd(arg("p1"), free);
        runUntil(() -> !free.completed.isEmpty());
        assertEquals("the bridge still answers", 1, free.completed.size());
    }

    @Test
    public void thePagesAsyncCallReachesTheAnnotatedHandlerForm() throws Exception {
        // The call goes through DSBridge's own entry object on the page's WebView rather than the
        // bridge method, the same way the page's script would make it.
        WebView web = TestFixtures.systemWebView(openGame().getView());
        // the page's dsBridge.call("bindAliPay", {}, cb): DSBridge's _dsbridge object with a callback stub
        Object dsbridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = dsbridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The call carries empty data and the callback stub name dscb1. Its synchronous return,
        // code 0, only says the call was taken; the answer -1 comes later, as script that calls
        // dscb1.
        String answer = (String) call.invoke(dsbridge, "bindAliPay", "{\"data\":{},\"_dscbstub\":\"dscb1\"}");
        assertTrue(answer, answer.contains("\"code\":0"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull("the page's callback is run", script);
        assertTrue(script, script.contains("dscb1(") && script.contains("-1"));
    }
}
