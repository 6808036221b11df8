/*
 * Robolectric tests that open a game page with WebBridgeAnswerTest.openGame, switch it to one of
 * three game kinds by setting exactly one of three boolean config flags, and then check which
 * overlay builder the page picks, which dialogs, sidebars and floats appear on the window, and
 * what back and their buttons do. setType and asType do the switching. shown and find look views
 * up on the activity's decor view. serve points the backend.data system property at a temp JSON
 * file so that later server answers read it, and the @After method clears that property. Much of
 * the work is posted or asynchronous, so tests idle the main looper or poll with runUntil before
 * they assert.
 */
package com.daltatix.yhyyb.game.bussiness.container;

import static com.daltatix.yhyyb.TestFixtures.setConfig;
import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.app.AdResult;
import com.app.GameTaskReward;
import com.app.GameTimeEvent;
import com.app.OutsideTaskRewardItem;
import com.app.RedPacketTaskInfo;
import com.app.UserSession;
import com.blankj.utilcode.util.GsonUtils;
import com.daltatix.yhyyb.TestFixtures;
import com.daltatix.yhyyb.TestLooper;
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView;
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog;
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess3Dialog;
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess4Dialog;
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRedeemCodeDialog;
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketSidebar;
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketSidebarEnter;
import com.daltatix.yhyyb.game.bridge.WebBridgeAnswerTest;
import com.daltatix.yhyyb.game.bussiness.R;
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp;
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder;
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder;
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder;
import com.daltatix.yhyyb.game.bussiness.container.props.GameEnhancedRedPacketScene4Dialog;
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsUseDialog;
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager;
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManagerKt;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.lanmelor.Timing;
import com.sun.net.httpserver.HttpServer;
import com.yao.guang.base.beans.wx.WxLoginResult;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

/**
 * The overlay over an open game follows the game's type, and back opens that type's exit dialog. The type flags are
 * hidden keys of the server's game info (all ""), so the backend stand-in can't set them: each case sets its flag on
 * the game info the server answered and hands it to the page as the proxy does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverlayTest {

    /**
     * Writes all three flags, true only for the matching one. For example, "cached" gives
     * locked=false, cached=true and autoPlay=false, and a flag outside the list clears all three.
     * Clearing the others matters because asType is called repeatedly on the same game object, and
     * a flag left true from an earlier call would still be set.
     */
    private static void setType(Timing game, String flag) throws Exception {
        for (String f : new String[]{"locked", "cached", "autoPlay"}) setConfig(game, f, f.equals(flag));
    }

    /**
     * Changes the proxy's current game in place and feeds it back through onRequestGameSuccess,
     * the page's entry for a server answer. Idling the main looper lets the posted overlay rebuild
     * finish before the caller inspects it. Returning the page allows chaining.
     */
    private static GameContainerFragment asType(GameContainerFragment page, String flag) throws Exception {
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        setType(game, flag);
        page.onRequestGameSuccess(game);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void eachGameTypeGetsItsOverlay() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        ViewGroup overlay = page.requireView().findViewById(R.id.custom_model_container);
        // Pins the builder the page picks before any flag is set, so the assertions that follow
        // show a real switch.
        assertTrue(page.getUiBuilder() instanceof OutsideTaskRewardItem);

        // The three calls reuse one page and one game, so each relies on setType clearing the flag
        // set by the previous call.
        assertTrue(asType(page, "locked").getUiBuilder() instanceof SpeedPassOutsideGameUIBuilder);
        // overlay was looked up once before the switch, so this shows the speed-pass builder
        // inflated into the same container.
        assertTrue(overlay.getChildCount() > 0);
        assertTrue(asType(page, "cached").getUiBuilder() instanceof EnhancedRedPacketOutsideGameUIBuilder);
        assertTrue(asType(page, "autoPlay").getUiBuilder() instanceof RedPacketOutsideGameUIBuilder);
    }

    /**
     * Idles first so that pending show transactions land. It returns null while the view is not
     * attached, which is the condition runUntil callers poll on.
     */
    private static View shown(GameContainerFragment page, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.requireActivity().getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void aSpeedPassSyncShowsTheResultFromTheServer() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        GameContainerBridgeInterfaceProxy proxy = page.getBridgeInterfaceProxy();
        Timing game = proxy.getCurrentGame();
        setType(game, "locked");
        // Goes through the proxy's loadGameOf with the game's config instead of
        // onRequestGameSuccess; the next assertion confirms this path also lands on the speed-pass
        // builder.
        GameContainerBridgeInterfaceProxy.Companion.loadGameOf(proxy, game, game.getConfig());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getUiBuilder() instanceof SpeedPassOutsideGameUIBuilder);

        // the shared document's phase is the parser's default, 2: the run has ended
        ((WebBridgeInterfaceImp) page.getBridgeInterface()).syncTask(new JSONObject().put("", "30"),
                new WebBridgeAnswerTest.Handler());
        // The result view appears only after the sync's server round trip, so the test waits for
        // its title before looking for the exit button.
        runUntil(() -> shown(page, R.id.ivTitle) != null);
        View leave = shown(page, R.id.tvExit);
        assertNotNull("the speed-pass result shows", leave);
        leave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing is the observable sign that the click left the game.
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void aRedPacketRewardVideoIsGrantedByTheServer() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        // A one-element array lets the anonymous callback write the flag from inside its method.
        boolean[] granted = {false};
        // the dialog the enhanced red-packet overlay shows for a normal reward task (its task comes from hidden keys)
        GameEnhancedRedPacketProcess4Dialog.Companion.show(page.requireActivity(), game, new GameTaskReward(),
                new GameEnhancedRedPacketProcess4Dialog.Process4DialogCallback() {
                    public void onRewardGranted(AdResult.RedPacket p, AdResult.RewardEntry e) {}
                    // Only this callback records anything. The others are no-ops, and canRequestAd
                    // answers true so nothing on the callback side blocks the ad request.
                    public void onVideoRewardGranted(AdResult.RedBag bag, AdResult.Balance cash) { granted[0] = true; }
                    public void onVideoAdDismissed(AdResult.RewardEntry e) {}
                    public boolean canRequestAd() { return true; }
                    public void onConfirm() {}
                    public void onDismiss() {}
                    public void onCancel() {}
                });
        View claim = shown(page, R.id.ivRequestBtn);
        assertNotNull(claim);
        claim.performClick();
        // The grant arrives after a server round trip, so the test polls instead of asserting
        // right after the click.
        runUntil(() -> granted[0]);
        assertTrue("the rewarded video's reward came from the server", granted[0]);
    }

    @Test
    public void aLuckyRewardWhoseClaimFailsSaysWhyAndGrantsNothing() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        boolean[] received = {false};
        GameEnhancedRedPacketProcess3Dialog.Companion.show(page.requireActivity(), game, new GameTaskReward(),
                new GameEnhancedRedPacketProcess3Dialog.RewardCallback() {
                    public void onRewardReceived(AdResult.Balance balance) { received[0] = true; }
                    // Reports no pending reward, so the claim proceeds to the request.
                    public boolean isRewardPending() { return false; }
                    public void onConfirm() {}
                    public void onDismiss() {}
                    public void onCancel() {}
                });
        View claim = shown(page, R.id.ivRequestBtn);
        // Served after the dialog is shown but before the click, so only the claim request reads
        // the unparseable document.
        serve("not json");
        claim.performClick();
        // Waits for any toast text at all; the assertion below checks it is non-empty, not what it
        // says.
        runUntil(() -> !TextUtils.isEmpty(ShadowToast.getTextOfLatestToast()));
        assertFalse("the failed claim says why", TextUtils.isEmpty(ShadowToast.getTextOfLatestToast()));
        assertFalse(received[0]);
    }

    @Test
    public void backOpensThePlainExitDialogWhoseExitLeaves() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        // Finishing the launch first makes back go to the page's exit handling; onBackPressed
        // returning true shows the page consumed it.
        page.finishGameLaunch();
        assertTrue(page.onBackPressed());
        View exit = shown(page, R.id.tvExit);
        assertNotNull("the exit dialog shows", exit);
        // The plain exit dialog also carries the shortcut button used by
        // theExitDialogsShortcutButtonPinsTheGamesShortcut.
        assertNotNull(shown(page, R.id.tvShortcut));
        exit.performClick();
        // No looper idle precedes this check, so the exit click must start finishing the activity
        // during the click itself.
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void backOnASpeedPassGameAsksBeforeLeaving() throws Exception {
        GameContainerFragment page = asType(WebBridgeAnswerTest.openGame(), "locked");
        page.finishGameLaunch();
        assertTrue(page.onBackPressed());
        // The speed-pass exit dialog is found by tvConfirm, where the plain one uses tvExit.
        View confirm = shown(page, R.id.tvConfirm);
        assertNotNull("the speed-pass exit dialog shows", confirm);
        confirm.performClick();
        // Unlike the plain exit, this one is asserted only after idling, so the finish may be
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.requireActivity().isFinishing());
    }

    @After
    public void serveTheSharedData() {
        // Clearing the property keeps a later test from reading the previous test's temp document.
        System.clearProperty("backend.data");
    }

    /**
     * Each call writes a new temp file and repoints the property, so requests made after the call
     * read the newest document.
     */
    private static void serve(String json) throws Exception {
        File doc = File.createTempFile("props", ".json");
        Files.write(doc.toPath(), json.getBytes());
        System.setProperty("backend.data", doc.getPath());
    }

    /**
     * Depth-first, pre-order search that tests v itself first and returns the first instance of
     * type, or null. It is package-visible because GameRewardTest uses it too.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean detecting(PropsSceneManager props) throws Exception {
        // Reads the private strategy field by reflection. A renamed field throws
        // NoSuchFieldException, and a strategy of another class fails the cast below.
        Field f = PropsSceneManager.class.getDeclaredField("strategy");
        f.setAccessible(true);
        return ((PropsSceneManager.EnhancedRedPacketDetectStrategy) f.get(props)).isDetecting();
    }

    @Test
    public void aPropsSceneOfferShowsOnlyWhenTheServerAllowsIt() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        // the game card's slots sit under the hidden key "": one type-4 scene (its type and stage both 4)
        serve("{\"\": [{\"\": 4}]}");
        asType(page, "cached");
        View decor = page.requireActivity().getWindow().getDecorView();
        // The manager is looked up by the activity's toString, so this returns the instance bound
        // to this page's activity.
        PropsSceneManager props = PropsSceneManagerKt.getPropsSceneManager(page.requireActivity().toString());
        long now = System.currentTimeMillis();
        // the round starts when the overlay's reward flow ends (its task comes from hidden keys): start it here,
        // once the card has come, and tick past the type-4 countdown (at most 60 s)
        runUntil(() -> {
            // onLevelAdvance(4) is repeated on each poll until the card has arrived. The event is
            // 61 000 ms after its start time, one second beyond the 60 s countdown bound.
            props.onLevelAdvance(4);
            return props.tryTriggerScene(new GameTimeEvent(now + 61_000, now));
        });
        // An exception from the reflective read also ends the poll; the assertion below then reads
        // the field again.
        runUntil(() -> { try { return !detecting(props); } catch (Exception e) { return true; } });
        assertFalse("the server answered the card's type-4 scene", detecting(props));
        // the same document under "" is no success flag: the server refused, no offer
        assertNull(find(decor, GameEnhancedRedPacketScene4Dialog.class));

        serve("{\"\": true}");
        // A start of now and a time of now plus 400 000 ms, that is 400 s, puts this tick far past
        // the first one so the scene can trigger again.
        runUntil(() -> props.tryTriggerScene(new GameTimeEvent(now + 400_000, now)));
        runUntil(() -> find(decor, GameEnhancedRedPacketScene4Dialog.class) != null);
        View offer = find(decor, GameEnhancedRedPacketScene4Dialog.class);
        assertNotNull("the server allowed the scene: its offer shows", offer);
        // The title reads the same hidden key as the document's value, so it shows the string
        // true.
        assertEquals("the offer's title is the server's", "true",
                ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aPropUsedFromItsOfferIsTakenFromTheStoredProps() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        // the card's slots: one type-1 scene, under which the page's ask for a free video offers a stored prop
        serve("{\"\": [{\"\": 1}]}");
        GameContainerBridgeInterfaceProxy proxy = page.getBridgeInterfaceProxy();
        Timing game = proxy.getCurrentGame();
        setType(game, "cached");
        // As in aSpeedPassSyncShowsTheResultFromTheServer, the game is loaded through the proxy's
        // loadGameOf rather than asType.
        GameContainerBridgeInterfaceProxy.Companion.loadGameOf(proxy, game, game.getConfig());
        shadowOf(Looper.getMainLooper()).idle();
        View decor = page.requireActivity().getWindow().getDecorView();
        PropsSceneManager props = PropsSceneManagerKt.getPropsSceneManager(page.requireActivity().toString());
        // Stores props of type 1 with a count of 2, matching the "two props" in the assertion
        // below.
        props.addPropsFromConfig(1, new AdResult.PropsInfo("", 0, "card", 2, ""));
        WebBridgeInterfaceImp js = (WebBridgeInterfaceImp) page.getBridgeInterface();
        JSONObject ask = new JSONObject().put("", "p1");
        // The ask is repeated on each poll because the card may not have arrived when it is first
        // made.
        runUntil(() -> {
            js.canFreeVideoAd(ask, new WebBridgeAnswerTest.Handler());
            return find(decor, GamePropsUseDialog.class) != null;
        });
        find(decor, GamePropsUseDialog.class).findViewById(R.id.ivConfirmBtn).performClick();
        assertEquals("one of the two props is used up", 1, props.loadGameProps().size());

        // the page's withdraw call brings the running bridge to the foreground a second time
        js.openWanzhuanWithdraw(new JSONObject());
    }

    /**
     * Waits until the dialog exists and its tvExit is inflated, then searches again and returns
     * it.
     */
    private static View exitDialog(View decor) throws InterruptedException {
        runUntil(() -> {
            View d = find(decor, GameEnhanceRedPacketExitMoreDialog.class);
            return d != null && d.findViewById(R.id.tvExit) != null;
        });
        return find(decor, GameEnhanceRedPacketExitMoreDialog.class);
    }

    @Test
    public void backOnAnEnhancedRedPacketGameOpensItsExitDialogWhoseCloseStaysAndExitLeaves() throws Exception {
        GameContainerFragment page = asType(WebBridgeAnswerTest.openGame(), "cached");
        page.finishGameLaunch();
        View decor = page.requireActivity().getWindow().getDecorView();
        assertTrue(page.onBackPressed());
        View dialog = exitDialog(decor);
        assertNotNull("the enhanced red-packet exit dialog shows", dialog);
        // The close tap must remove the dialog without finishing the activity.
        dialog.findViewById(R.id.ivClose).performClick();
        runUntil(() -> find(decor, GameEnhanceRedPacketExitMoreDialog.class) == null);
        assertNull("close only closes the dialog", find(decor, GameEnhanceRedPacketExitMoreDialog.class));
        assertFalse(page.requireActivity().isFinishing());

        // A second back opens a new exit dialog, and exitDialog waits for it afresh.
        assertTrue(page.onBackPressed());
        exitDialog(decor).findViewById(R.id.tvExit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("exit leaves the game", page.requireActivity().isFinishing());
    }

    @Test
    public void theEnhancedRedPacketSidebarShowsTheSignedInUserAndOpensTheRedeemCodeDialogThatAsksTheServer() throws Exception {
        GameContainerFragment page = asType(WebBridgeAnswerTest.openGame(), "cached");
        // a stored WeChat sign-in, as the app's bind keeps it (after the start: its storage key is shared, see README)
        UserSession.getInstance().saveWxLoginResult(GsonUtils.fromJson("{\"userInfo\":{\"nickName\":\"Mei\"}}", WxLoginResult.class));
        View decor = page.requireActivity().getWindow().getDecorView();
        // The sidebar entry is added to the window by the cached-game overlay.
        EnhancedRedPacketSidebarEnter enter = (EnhancedRedPacketSidebarEnter) find(decor, EnhancedRedPacketSidebarEnter.class);
        assertNotNull(enter);
        // a tap on the draggable entry reaches its onClick (the drag helper's tap needs real touch timing)
        enter.getOnClick().onClick(enter);
        // The sidebar loads its quota card from the server, so the test waits until the redeem
        // button inside it exists.
        runUntil(() -> {
            View s = find(decor, GameEnhancedRedPacketSidebar.class);
            return s != null && s.findViewById(R.id.ivRedeem) != null;
        });
        View sidebar = find(decor, GameEnhancedRedPacketSidebar.class);
        assertNotNull("the sidebar shows", sidebar);
        View redeem = sidebar.findViewById(R.id.ivRedeem);
        assertNotNull("the server's quota card shows", redeem);
        // The user name comes from the login result saved just before, read when the sidebar
        // opened.
        assertEquals("Mei", ((TextView) sidebar.findViewById(R.id.tvUserName)).getText().toString());
        redeem.performClick();
        runUntil(() -> find(decor, GameEnhancedRedPacketRedeemCodeDialog.class) != null);
        View dialog = find(decor, GameEnhancedRedPacketRedeemCodeDialog.class);
        assertNotNull("the redeem-code dialog shows", dialog);
        View form = dialog.findViewById(R.id.clRedeem);
        // The form is visible before the confirm tap, so the GONE state below can only come from
        // the redeem answer.
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) dialog.findViewById(R.id.etRedeem)).setText("CODE1");
        dialog.findViewById(R.id.tvConfirm).performClick();
        runUntil(() -> form.getVisibility() == View.GONE);
        assertEquals("the server redeemed the code: the form gives way to the result", View.GONE, form.getVisibility());
    }

    @Test
    public void theEnhancedRedPacketSidebarsRedBagRowOpensItsPopsPageAndItsExitButtonLeavesTheGame() throws Exception {
        GameContainerFragment page = asType(WebBridgeAnswerTest.openGame(), "cached");
        View decor = page.requireActivity().getWindow().getDecorView();
        EnhancedRedPacketSidebarEnter enter = (EnhancedRedPacketSidebarEnter) find(decor, EnhancedRedPacketSidebarEnter.class);
        // Served after the overlay is built but before the sidebar opens, so the sidebar's list
        // request reads this document.
        serve("{\"\": [{\"\": 4}]}"); // the activity list: one red-bag row (type 4)
        enter.getOnClick().onClick(enter);
        runUntil(() -> decor.findViewById(R.id.getCashEveryDayPanel) != null);
        // the red-bag row answers as the red-bag pop does (onRewardClaimed): the daily-cash page
        ((View) decor.findViewById(R.id.getCashEveryDayPanel).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nextStarted returns the next activity intent the page started; the red-bag row leads to
        // the web page activity.
        Intent next = TestLooper.nextStarted(page.requireActivity());
        assertEquals(WzWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The entry is tapped again so the sidebar is open for its exit button.
        enter.getOnClick().onClick(enter);
        runUntil(() -> decor.findViewById(R.id.tvExitGame) != null);
        decor.findViewById(R.id.tvExitGame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the sidebar's exit leaves the game", page.requireActivity().isFinishing());
    }

    @Test
    public void theExitDialogsShortcutButtonPinsTheGamesShortcut() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Builds an 8×8 ARGB image. The quality argument is ignored for PNG, which is lossless.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer icon = TestFixtures.serveFile("/icon.png", png.toByteArray());
        try {
            // the game info's keys are hidden (""): its icon (and page) is the served image
            serve("{\"\": \"http://127.0.0.1:" + icon.getAddress().getPort() + "/icon.png\"}");
            // The document is served before the game opens, so the game info the page loads
            // already carries the icon URL.
            GameContainerFragment page = WebBridgeAnswerTest.openGame();
            page.finishGameLaunch();
            assertTrue(page.onBackPressed());
            shown(page, R.id.tvShortcut).performClick();
            ShortcutManager shortcuts = page.requireContext().getSystemService(ShortcutManager.class);
            // Pinning waits on the icon download, so the test polls until a pinned shortcut
            // exists.
            runUntil(() -> !shortcuts.getPinnedShortcuts().isEmpty());
            assertEquals("the game's shortcut is pinned", 1, shortcuts.getPinnedShortcuts().size());
            assertEquals("Star Match", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        } finally {
            // Stopping the icon server in finally frees its port even when an assertion fails.
            icon.stop(0);
        }
    }

    @Test
    public void tappingTheRedPacketFloatRunsItsRewardStep() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        // the game's red-packet task comes under a hidden key of the game info: one counted task, as the info parses it
        setConfig(page.getBridgeInterfaceProxy().getCurrentGame(), "redPacketTask",
                RedPacketTaskInfo.parser.INSTANCE.parse(new JSONObject().put("", 1), 0));
        // The red-packet task is set before asType, so the autoPlay overlay is built with it.
        RedPacketOutsideGameUIBuilder overlay = (RedPacketOutsideGameUIBuilder) asType(page, "autoPlay").getUiBuilder();
        page.finishGameLaunch();
        // A null state value means no reward step has run yet.
        assertNull("showing the float runs no reward step", overlay.getStateLiveData().getValue());
        RedPacketProcessProgressView drag = (RedPacketProcessProgressView)
                find(page.requireActivity().getWindow().getDecorView(), RedPacketProcessProgressView.class);
        // a tap on the draggable float, the finger moving a pixel between down and up, is a tap and not a drag
        int[] xs = {100, 101, 101};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Each event uses downTime and eventTime 0, y=100 and no meta state, and goes straight to
        // the float's dispatchTouchEvent.
        for (int i = 0; i < 3; i++) drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], xs[i], 100, 0));
        assertNotNull("the tap ran the reward step", overlay.getStateLiveData().getValue());
    }
}
