package com.daltatix.yhyyb.game.bussiness.container;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltatix.yhyyb.TestFixtures.systemWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Bonus;
import com.app.GameOfflinePackageEntity;
import com.app.StatisticianLocator;
import com.app.SwitchGameEvent;
import com.app.WebRequestHandler;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity;
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetTipsDialog;
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp;
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue;
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase;
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueueKt;
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent;
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass1Dialog;
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass4Dialog;
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.lanmelor.Timing;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import kotlin.Unit;

/**
 * The game container: a game tapped on the home list opens it, it asks the backend for the game, loads the game's
 * URL, the page's finishGameLaunch hides the loading view; the offline package follows the game's address;
 * switching games reloads the page; the play-time heartbeat reaches the server; the event queue runs one event at a
 * time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameContainerTest {

    private static final String GAME_URL = "http://127.0.0.1:" + BackendStandIn.PORT + "/game/index.html";

    @Before
    public void setUp() {
        BackendStandIn.startOnce();
    }

    /** From here on the backend answers the game info, whose keys are hidden (""): the game's page under "". */
    private static void serveGameInfo() throws Exception {
        File doc = File.createTempFile("game-info", ".json");
        Files.write(doc.toPath(), ("{\"\": \"" + GAME_URL + "\"}").getBytes());
        System.setProperty("backend.data", doc.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.data");
    }


    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Marks the backend's last request with [body]. */
    private static void post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendStandIn.PORT + "/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes());
        c.getInputStream().close();
    }

    private static boolean shows(Activity activity, Class<?> type) {
        return question(activity, type) != null;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static GameBusinessFragment page(Activity activity) {
        return (GameBusinessFragment) ((GameBusinessActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /** Taps the second game of the Oasas home list and follows into the container it starts. */
    private static ActivityController<GameBusinessActivity> openFromHome() throws Exception {
        OasasHomeActivity home = Robolectric.buildActivity(OasasHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvGameList);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameBusinessActivity.class.getName(), started.getComponent().getClassName());
        // Its extras share one hidden key: the last put, the game id, hides the run type. The container is started
        // in the normal run type, whose hidden value is "" too.
        Intent normal = new Intent(started).putExtra("", "");
        serveGameInfo();
        return Robolectric.buildActivity(GameBusinessActivity.class, normal).setup();
    }

    /** Loads [id] into the open container, as the page's start does with the game its intent names. */
    private static GameBusinessFragment loadGame(Activity activity, String id, String name) throws Exception {
        GameBusinessFragment page = page(activity);
        page.getBridgeInterfaceProxy().dispatchGameRequest("", Timing.SessionConfigFactory.create(id, name));
        WebView web = systemWebView(page.getView());
        runUntil(() -> GAME_URL.equals(web.getUrl()));
        return page;
    }

    @Test
    public void gameTappedAtHomeOpensLoadsAndFinishesItsLaunch() throws Exception {
        Activity activity = openFromHome().get();
        GameBusinessFragment page = page(activity);
        // The intent's game id is lost under the shared key: the request fails and says so.
        runUntil(() -> shows(activity, GameAbnormalTipsDialog.class));
        assertTrue(shows(activity, GameAbnormalTipsDialog.class));
        assertTrue(page.getView().findViewById(R.id.splash_ad_loading_view).isShown());

        loadGame(activity, "102", "Block Tower");
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        assertEquals("102", game.getName());
        assertNotNull("the backend's game info", game.getConfig());
        assertEquals(GAME_URL, systemWebView(page.getView()).getUrl());

        // The page's finishGameLaunch comes through DSBridge's _dsbridge object and hides the loading view.
        Object dsbridge = shadowOf(systemWebView(page.getView())).getJavascriptInterface("_dsbridge");
        Method call = dsbridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String answer = (String) call.invoke(dsbridge, "finishGameLaunch", "{\"data\":{}}");
        assertTrue(answer, answer.contains("\"code\":0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.getView().findViewById(R.id.splash_ad_loading_view).isShown());
    }

    @Test
    public void switchingGameReplacesThePageAndItsScope() throws Exception {
        ActivityController<GameBusinessActivity> controller = openFromHome();
        GameBusinessActivity activity = controller.get();
        GameBusinessFragment first = loadGame(activity, "102", "Block Tower");
        Object firstQueue = GameEventQueueKt.getGameEventQueue(activity.toString());

        // The switch names its game under the shared intent key; "" is the normal run type's value.
        EventBus.getDefault().post(new SwitchGameEvent("101", ""));
        shadowOf(Looper.getMainLooper()).idle();

        GameBusinessFragment second = page(activity);
        assertNotSame(first, second);
        assertTrue(first.isRemoving() || !first.isAdded());
        assertNotSame(firstQueue, GameEventQueueKt.getGameEventQueue(activity.toString()));
    }

    @Test
    public void heartbeatReachesTheServerAndPausesWhileThePageIsCovered() throws Exception {
        ActivityController<GameBusinessActivity> controller = openFromHome();
        GameBusinessActivity activity = controller.get();
        GameTimeStatistician statistician = StatisticianLocator.INSTANCE.findStatistician(activity.toString());
        Timing game = Timing.SessionConfigFactory.createWithConfig("102", "Block Tower", GAME_URL);
        // A game whose play time is reported, every second.
        setField(game.getConfig(), "reported", true);
        setField(game.getConfig(), "timeoutMillis", 1000L);
        statistician.bindGameInfo(game);
        statistician.start(activity);

        runUntil(() -> BackendStandIn.lastRequestBody().contains("1000"));
        assertTrue(BackendStandIn.lastRequestBody().contains("1000"));

        // Covered (paused): no heartbeat, even when the game's launch starts the timer again; back in front: it comes again.
        controller.pause();
        statistician.start(activity);
        post("covered");
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("covered", BackendStandIn.lastRequestBody());
        controller.resume();
        runUntil(() -> BackendStandIn.lastRequestBody().contains("1000"));
        assertTrue(BackendStandIn.lastRequestBody().contains("1000"));
        controller.pause(); // no heartbeat left running into the next tests
    }

    @Test
    public void eventQueueRunsOneEventAtATime() throws Exception {
        GameBusinessActivity activity = openFromHome().get();
        GameEventQueue queue = GameEventQueueKt.getGameEventQueue(activity.toString());
        List<String> shown = new ArrayList<>();
        List<Runnable> done = new ArrayList<>();
        for (String position : new String[]{"a", "b"}) {
            queue.addEvent(new ShowInteractionAdEvent(activity, position, (act, pos, finish) -> {
                shown.add(pos);
                done.add(finish::invoke);
                return Unit.INSTANCE;
            }));
        }
        assertEquals(List.of("a"), shown);
        done.get(0).run();
        assertEquals(List.of("a", "b"), shown);
    }

    @Test
    public void offlinePackageIsRecordedFetchedAndRenewedWhenItsAddressChanges() throws Exception {
        GameProxyController packages = new GameProxyController();
        List<String> steps = new ArrayList<>();
        GameProxyController.DownloadListener listener = new GameProxyController.DownloadListener() {
            @Override public void onFinished() { steps.add("finished"); }
            @Override public void onNeedDownload(boolean needDownload) { steps.add("download:" + needDownload); }
            @Override public void onCreateWebRequestCall(WebRequestHandler call) { steps.add("handler"); }
            @Override public void onDownloadOfflinePackageProgress(float progress) {}
        };
        String base = "http://127.0.0.1:" + BackendStandIn.PORT + "/pkg/";
        for (String version : new String[]{"v1", "v2"}) {
            steps.clear();
            Timing game = Timing.SessionConfigFactory.createWithConfig("103", "Fruit Run", base + version + "/index.html");
            setField(game.getConfig(), "enabled", true);
            packages.requestGameSuccess(game, listener);
            runUntil(() -> steps.contains("finished"));
            // No record, or one for another address: the package is fetched (the stand-in's answer is no zip,
            // so it fails to unpack and the game loads from the network) and the record follows the address.
            assertEquals(List.of("handler", "download:true", "finished"), steps);
            GameOfflinePackageEntity record = GameBusinessDatabase.Companion.getInstance()
                    .getGameOfflinePackageDao().queryByGameAppId("103");
            assertEquals(base + version + "/index.html", record.getFormatIndexUrl());
        }
    }

    /** The question of [type] showing over the activity. */
    private static View question(Activity activity, Class<?> type) {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (View v : all) if (type.isInstance(v) && v.isShown()) return v;
        return null;
    }

    /** Opens a game page whose proxy runs its start step [step] for [game]: a question, the game not loaded yet. */
    private static GameBusinessFragment ask(String step, Timing game) throws Exception {
        GameBusinessFragment page = page(Robolectric.buildActivity(GameBusinessActivity.class).setup().get());
        GameContainerBridgeInterfaceProxy proxy = page.getBridgeInterfaceProxy();
        proxy.setCurrentGame(game);
        Method ask = GameContainerBridgeInterfaceProxy.class.getDeclaredMethod(step, Timing.class,
                Timing.ChannelConfig.class);
        ask.setAccessible(true);
        ask.invoke(proxy, game, game.getConfig());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(GAME_URL, systemWebView(page.getView()).getUrl());
        return page;
    }

    /** Taps the answer [id] of the question [type] over [page]; the game loads. */
    private static void answerLoadsTheGame(GameBusinessFragment page, Class<?> type, int id) throws Exception {
        question(page.requireActivity(), type).findViewById(id).performClick();
        WebView web = systemWebView(page.getView());
        runUntil(() -> GAME_URL.equals(web.getUrl()));
        assertEquals(GAME_URL, web.getUrl());
    }

    @Test
    public void cacheClearQuestionCancelLoadsTheGameAndConfirmClearsItsStorageThenLoadsIt() throws Exception {
        // The server's game info asks the question under a hidden key (""): the game, as its answer sets it.
        Timing game = Timing.SessionConfigFactory.createWithConfig("102", "Block Tower", GAME_URL);
        setField(game.getConfig(), "showResetTips", true);
        GameBusinessFragment page = ask("showResetTipsOrLoad", game);
        answerLoadsTheGame(page, GameResetTipsDialog.class, R.id.tvCancel);

        JSONObject coins = new JSONObject().put("", "coins");
        ((WebBridgeInterfaceImp) page.getBridgeInterface()).saveSpData(coins);
        assertEquals("coins", ((WebBridgeInterfaceImp) page.getBridgeInterface()).getSpData(coins));
        GameBusinessFragment again = ask("showResetTipsOrLoad", game);
        answerLoadsTheGame(again, GameResetTipsDialog.class, R.id.tvConfirm);
        assertEquals("confirm clears the game's storage once the server has its flag", "",
                ((WebBridgeInterfaceImp) again.getBridgeInterface()).getSpData(coins));
    }

    @Test
    public void speedPassContinueAndRulePracticeLoadTheGame() throws Exception {
        // The server's speed-pass info (hidden keys): a run under way asks whether to go on with it...
        Timing game = Timing.SessionConfigFactory.createWithConfig("102", "Block Tower", GAME_URL);
        setField(game.getConfig(), "reward",
                new Bonus(0, 5000L, 1, null, null, null, new Bonus.TaskInfo(7L, "5", 60000L), 1, "", false));
        answerLoadsTheGame(ask("handleSpeedPass", game), GameSpeedPass1Dialog.class, R.id.tvContinue);
        // ...a designated level's rule offers to practise it
        setField(game.getConfig(), "reward",
                new Bonus(0, 5000L, 0, null, new Bonus.SpeedPassInfo("", ""), null, null, 1, "", false));
        answerLoadsTheGame(ask("handleSpeedPass", game), GameSpeedPass4Dialog.class, R.id.tvPractice);
    }
}
