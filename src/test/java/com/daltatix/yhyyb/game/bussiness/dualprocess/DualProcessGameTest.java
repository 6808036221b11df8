package com.daltatix.yhyyb.game.bussiness.dualprocess;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.app.AdProvider;
import com.app.AppSessionManager;
import com.app.EmbedGameManager;
import com.app.IRemoteGameService;
import com.app.LoginData;
import com.app.OutsideAppStoreAuditItem;
import com.app.RemoteCallback;
import com.daltatix.yhyyb.TestFixtures;
import com.daltatix.yhyyb.TestLooper;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.GameContainerController;
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk;
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy;
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder;
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity;
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessFragment;
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService;
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessViewModel;
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService;
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity;
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessFragment;
import com.daltatix.yhyyb.game.host.AppAdProvider;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.lanmelor.Timing;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * The dual-process game: with the host's switch on, opening a game starts the game-process page, which starts the
 * main-process page; a bridge call from the game side goes over the local binder to the main side's proxy and its
 * answer comes back; the main side's broadcasts reach the game side's receiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualProcessGameTest {

    @Before
    public void setUp() {
        BackendStandIn.startOnce();
    }

    @After
    public void tearDown() {
        GameBusinessSdk.INSTANCE.setAdListener(new AppAdProvider());
        System.clearProperty("backend.data");
    }


    /** The host's ad provider with the remote switch on (the dual-process switch); every other answer is the host's. */
    private static AdProvider switchesOn() {
        AppAdProvider host = new AppAdProvider();
        return (AdProvider) Proxy.newProxyInstance(AdProvider.class.getClassLoader(), new Class<?>[]{AdProvider.class},
                (p, m, args) -> m.getName().equals("checkFlag") ? Boolean.TRUE : m.invoke(host, args));
    }

    private static IBinder bindLocally(Application app, Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
        return binder;
    }

    /** The game-process side's bridge service, as {@link #openMainPage} binds it. */
    private IBinder bridge;

    /** A game opened from the home in dual mode: the game page starts the main page, which asks for the game. */
    private GameBusinessFragment openMainPage(Application app) {
        GameBusinessSdk.INSTANCE.setAdListener(switchesOn());
        Robolectric.buildActivity(OasasHomeActivity.class).setup();
        EmbedGameManager.getInstance().openGame("102", "Block Tower");
        Robolectric.buildActivity(GameProcessActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        bridge = bindLocally(app, GameBridgeService.class,
                Robolectric.buildService(GameBridgeService.class).create().get().onBind(null));
        GameBusinessActivity mainSide = Robolectric.buildActivity(GameBusinessActivity.class, mainIntent).setup().get();
        GameBusinessFragment mainPage = (GameBusinessFragment) mainSide.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        mainPage.getBridgeInterfaceProxy().dispatchGameRequest("", Timing.SessionConfigFactory.create("102", "Block Tower"));
        return mainPage;
    }

    @Test
    public void dualModeStartsBothPagesAndRelaysCallsAndBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(GameContainerController.getInstance().isDualProcessEnabled());
        GameBusinessSdk.INSTANCE.setAdListener(switchesOn());
        assertTrue(GameContainerController.getInstance().isDualProcessEnabled());

        Robolectric.buildActivity(OasasHomeActivity.class).setup();
        EmbedGameManager.getInstance().openGame("102", "Block Tower");
        Intent gameIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameProcessActivity.class.getName(), gameIntent.getComponent().getClassName());
        GameProcessActivity gameSide = Robolectric.buildActivity(GameProcessActivity.class, gameIntent).setup().get();
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameBusinessActivity.class.getName(), mainIntent.getComponent().getClassName());

        // One process here: the services' binders are handed out locally.
        IBinder bridge = bindLocally(app, GameBridgeService.class,
                Robolectric.buildService(GameBridgeService.class).create().get().onBind(null));
        bindLocally(app, GameProcessService.class,
                Robolectric.buildService(GameProcessService.class).create().get().onBind(null));

        GameBusinessActivity mainSide = Robolectric.buildActivity(GameBusinessActivity.class, mainIntent).setup().get();
        String mainTag = mainSide.toString();
        // Main to game: the main page's broadcasts are addressed (category) to the game page's tag, which the game
        // page's receiver listens on; both pages register their receivers unexported, as API 34 requires.
        List<Intent> toGame = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.hasCategory(gameSide.toString())) toGame.add(sent);
        }
        assertFalse(toGame.isEmpty());
        int listening = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            Class<?> owner = receiver.broadcastReceiver.getClass().getEnclosingClass();
            if (owner == GameProcessActivity.class || owner == GameBusinessActivity.class) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
            IntentFilter filter = receiver.getIntentFilter();
            if (filter.hasCategory(gameSide.toString()) && filter.hasAction(toGame.get(0).getAction())) listening++;
        }
        assertEquals(1, listening);

        GameBusinessFragment mainPage = (GameBusinessFragment) mainSide.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        mainPage.getBridgeInterfaceProxy().dispatchGameRequest("", Timing.SessionConfigFactory.create("102", "Block Tower"));
        runUntil(() -> mainPage.getBridgeInterfaceProxy().getCurrentGame() != null);
        assertNotNull(mainPage.getBridgeInterfaceProxy().getCurrentGame());

        // The game page as the main page's register broadcast sets it up (its keys are hidden, so the test does
        // what its branches do): the page, then the main page's tag to bind with.
        Method refresh = GameProcessActivity.class.getDeclaredMethod("refreshGame");
        refresh.setAccessible(true);
        refresh.invoke(gameSide);
        shadowOf(Looper.getMainLooper()).idle();
        GameProcessViewModel.Companion.of(gameSide).gameBusinessRegister(mainTag);
        shadowOf(Looper.getMainLooper()).idle();
        GameProcessFragment gamePage = (GameProcessFragment) gameSide.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertEquals(mainTag, gamePage.getBridgeInterfaceImp().getGameId());
        assertTrue(IRemoteGameService.Stub.asInterface(bridge).isGameBound(mainTag));

        // Game to main over the binder (the relayed call's name is hidden; bindAliPay is the one called here).
        List<String> answers = new ArrayList<>();
        IRemoteGameService.Stub.asInterface(bridge).call(mainTag, "bindAliPay", "{}", new RemoteCallback.Stub() {
            @Override public void onResult(String result) { answers.add(result); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(-1, new JSONObject(answers.get(0)).getInt(""));

        // the main side's service restarts: the system disconnects the game page and connects it again, and the
        // page's calls reach the main side again (here its error view)
        gamePage.getBridgeInterfaceImp().onServiceDisconnected(null);
        gamePage.getBridgeInterfaceImp().onServiceConnected(null, bridge);
        gamePage.showErrorViewFromGP();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mainPage.requireView().findViewById(R.id.ivRetry));
    }

    @Test
    public void theGameProcessStartsItsSdkAndItsPageLoadsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameBusinessSdk.INSTANCE.setAdListener(switchesOn());
        Robolectric.buildActivity(OasasHomeActivity.class).setup();
        EmbedGameManager.getInstance().openGame("102", "Block Tower");
        Intent gameIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameProcessActivity.class.getName(), gameIntent.getComponent().getClassName());
        // The game page runs in the ":game" process, which Android starts with the application's onCreate.
        ShadowApplication.setProcessName(app.getPackageName() + ":game");
        try {
            app.onCreate();
            GameProcessActivity gameSide = Robolectric.buildActivity(GameProcessActivity.class, gameIntent).setup().get();
            Method refresh = GameProcessActivity.class.getDeclaredMethod("refreshGame");
            refresh.setAccessible(true);
            refresh.invoke(gameSide);
            shadowOf(Looper.getMainLooper()).idle();
            // the main page hands the game's address over, and again on a reload (the broadcast's keys are hidden:
            // its branch's call); the page goes on taking addresses once the first has loaded
            String url = "http://127.0.0.1:" + BackendStandIn.PORT + "/game/index.html";
            GameProcessViewModel.Companion.of(gameSide).loadUrl(url);
            shadowOf(Looper.getMainLooper()).idle();
            GameProcessViewModel.Companion.of(gameSide).loadUrl(url + "?reload");
            shadowOf(Looper.getMainLooper()).idle();
            GameProcessFragment gamePage = (GameProcessFragment) gameSide.getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            assertEquals(url + "?reload", TestFixtures.systemWebView(gamePage.getView()).getUrl());
        } finally {
            ShadowApplication.setProcessName(app.getPackageName());
        }
    }

    @Test
    public void theMainPagesDailyCashPopsGoOpensTheDailyCashPageAsTheContainersDoes() throws Exception {
        GameBusinessFragment mainPage = openMainPage(RuntimeEnvironment.getApplication());
        android.app.Activity mainSide = mainPage.requireActivity();
        runUntil(() -> mainPage.getBridgeInterfaceProxy().getCurrentGame() != null);
        // started again as a cached game (its type sits under a hidden key), as in the container's test
        Timing game = mainPage.getBridgeInterfaceProxy().getCurrentGame();
        TestFixtures.setConfig(game, "cached", true);
        GameContainerBridgeInterfaceProxy.Companion.loadGameOf(mainPage.getBridgeInterfaceProxy(), game, game.getConfig());
        IRemoteGameService remote = IRemoteGameService.Stub.asInterface(bridge);
        remote.invokeSync(mainSide.toString(), "finishGameLaunch", "{}");
        // the launch ends once the start's splash has closed (see the next test)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(com.app.SettingsHelper.PLAY_MILLIS));
        // the game's score, relayed (its name is hidden): the server's daily-cash reward of 8.8
        File doc = File.createTempFile("reward", ".json");
        Files.write(doc.toPath(), "{\"\": {\"\": \"8.8\"}}".getBytes());
        System.setProperty("backend.data", doc.getPath());
        remote.call(mainSide.toString(), "syncTask", "{\"\": \"30\"}", null);
        View decor = mainSide.getWindow().getDecorView();
        runUntil(() -> decor.findViewById(R.id.ivGo) != null);
        decor.findViewById(R.id.ivGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = TestLooper.nextStarted(mainSide);
        assertNotNull("Go opens a page", next);
        assertEquals(WzWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRedPacketGameGetsItsOverlayAndInAuditModeTheAuditOverlayWithTheBackKeyLetGo() throws Exception {
        GameBusinessFragment mainPage = openMainPage(RuntimeEnvironment.getApplication());
        runUntil(() -> mainPage.getBridgeInterfaceProxy().getCurrentGame() != null);
        Timing game = mainPage.getBridgeInterfaceProxy().getCurrentGame();
        TestFixtures.setConfig(game, "autoPlay", true);
        mainPage.onRequestGameSuccess(game);
        assertTrue(mainPage.getUiBuilder() instanceof RedPacketOutsideGameUIBuilder);
        IRemoteGameService.Stub.asInterface(bridge).invokeSync(mainPage.requireActivity().toString(), "finishGameLaunch", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(com.app.SettingsHelper.PLAY_MILLIS));
        assertTrue("back asks before leaving the loaded game", mainPage.onBackPressed());

        // the server's login answer puts the user in audit mode
        LoginData login = new LoginData();
        login.vip = true;
        AppSessionManager.getInstance().onLogin(login);
        mainPage.onRequestGameSuccess(game);
        assertTrue(mainPage.getUiBuilder() instanceof OutsideAppStoreAuditItem);
        assertFalse("back is let go", mainPage.onBackPressed());
    }

    @Test
    public void aSplashShownAtTheGamesStartClosesAndThenTheLaunchFinishes() throws Exception {
        // the main page asks for a splash where its run type is set: here the game page's tag under the shared key
        Application app = RuntimeEnvironment.getApplication();
        bindLocally(app, GameProcessService.class,
                Robolectric.buildService(GameProcessService.class).create().get().onBind(null));
        GameBusinessFragment mainPage = openMainPage(app);
        android.view.View loading = mainPage.getView().findViewById(R.id.splash_ad_loading_view);
        android.view.ViewGroup splash = loading.findViewById(R.id.flSplash4Ad);
        runUntil(() -> splash.getChildCount() > 0);
        assertEquals(1, splash.getChildCount());

        // the game page's launch ends while the splash shows (the relayed name is hidden; finishGameLaunch is the one)
        IRemoteGameService.Stub.asInterface(bridge).invokeSync(mainPage.requireActivity().toString(), "finishGameLaunch", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(com.app.SettingsHelper.PLAY_MILLIS));
        assertEquals(0, splash.getChildCount());
        assertFalse(loading.isShown());
    }
}
