package com.daltatix.yhyyb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendStandIn;
import com.app.AppSessionManager;
import com.app.EmbedGameManager;
import com.app.GameIntentionBean;
import com.app.UserInfo2;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pops at the home's start. The code's own order: the list's first load asks for the version first
 * (GameListV2ViewModel.gameListInitial); an update (type 2 forced, 3 optional: data.json answers 3) shows before
 * anything else, and only when it is skipped does the list load and the survey get asked; the cold-start pops
 * (HomeVm.coldStartBallV2, after the first list load) wait for the survey's answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePopupTest {

    /** A tab the home opened on. The list hands in its own, a hidden name: every hidden tab name reads "", and those end the cold-start chain. */
    private static final String TAB = "games";

    @Before
    public void setUp() {
        BackendStandIn.startOnce();
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.data");
        AppUpdateDialog.AppUpdateDialogManager.dismissCurrent();
    }

    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper in real time (server answers come from other threads) until found, at most 10 s. */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        T value = found.get();
        for (int i = 0; i < 200 && value == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            value = found.get();
        }
        assertNotNull(value);
        return value;
    }

    /** The popup of that type shown over the activity (popups lay themselves on the decor view). */
    private static <T extends View> T popup(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) return type.cast(decor.getChildAt(i));
        }
        return null;
    }

    /** Serves data.json with this test's changes (pairs of text and its replacement). */
    private static void serve(String... changes) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < changes.length; i += 2) {
            assertTrue(data.contains(changes[i]));
            data = data.replace(changes[i], changes[i + 1]);
        }
        File copy = File.createTempFile("data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", copy.getPath());
    }

    private static void surveyUser() {
        AppSessionManager.getInstance().setUserInfo(new UserInfo2(0, "", "", "", Arrays.asList(
                new GameIntentionBean(101, "Puzzle Game", ""), new GameIntentionBean(102, "Racing Game", ""))));
    }

    @Test
    public void theVersionCheckComesFirstAndSkippingTheOptionalUpdateLetsTheSurveyFollow() throws Exception {
        surveyUser();
        HomeActivity activity = start();
        AppUpdateDialog update = await(() -> popup(activity, AppUpdateDialog.class));
        assertEquals(View.VISIBLE, update.findViewById(R.id.flOptionalUpdate).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.tvForceUpdate).getVisibility());
        assertNull(popup(activity, GameIntentionDialog.class));

        update.findViewById(R.id.tvOptionalSkip).performClick();
        await(() -> popup(activity, GameIntentionDialog.class));
        assertFalse(AppUpdateDialog.AppUpdateDialogManager.isShowing());
        // the list loads and is laid out behind it
        RecyclerView games = activity.findViewById(R.id.gameRecyclerView);
        await(() -> games.getChildCount() > 2 ? true : null);
    }

    @Test
    public void aForcedUpdateOffersOnlyTheUpdateWhichDownloadsAndGoesToTheInstaller() throws Exception {
        serve("\"url\": \"\"", "\"url\": \"http://127.0.0.1:" + BackendStandIn.PORT + "/app.apk\"",
                "\"type\": 3", "\"type\": 2");
        HomeActivity activity = start();
        AppUpdateDialog update = await(() -> popup(activity, AppUpdateDialog.class));
        assertEquals(View.GONE, update.findViewById(R.id.flOptionalUpdate).getVisibility());
        assertEquals(View.INVISIBLE, update.findViewById(R.id.ivClose).getVisibility());

        update.findViewById(R.id.tvForceUpdate).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.pbDownload).getVisibility());
        Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSurveySendsTheChosenGamesToTheServer() throws Exception {
        surveyUser();
        HomeActivity activity = start();
        await(() -> popup(activity, AppUpdateDialog.class));
        // the list asks for the survey once the version check lets it load
        HomeVm.get(activity).gameIntentionRequest();
        GameIntentionDialog survey = await(() -> popup(activity, GameIntentionDialog.class));

        RecyclerView list = survey.findViewById(R.id.rvGameList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        // other screens' requests may follow at once: every body that reaches the server is kept
        Set<String> bodies = ConcurrentHashMap.newKeySet();
        Thread watch = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                bodies.add(BackendStandIn.lastRequestBody());
                LockSupport.parkNanos(200_000);
            }
        });
        watch.start();
        survey.findViewById(R.id.tvConfirm).performClick();
        // the ids go under a hidden key, which reads ""
        await(() -> bodies.contains("{\"\":[101]}") ? true : null);
        watch.interrupt();
        await(() -> UserSession.getInstance().isGameIntentionEnabled() ? null : true);
        assertFalse(GameIntentionDialog.Companion.isShowing());
    }

    @Test
    public void aColdStartPopShowsTheWelfareCentreFromTheServerData() throws Exception {
        HomeActivity activity = start();
        HomeVm vm = HomeVm.get(activity);
        vm.coldStartBallV2(false, TAB);
        WelfareCenterDialog welfare = await(() -> popup(activity, WelfareCenterDialog.class));
        assertEquals(1, vm.getWelfareCenterBallLive().getValue().getWelfareId());

        welfare.findViewById(R.id.ivBg).performClick();
        assertEquals(WzWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        await(() -> popup(activity, WelfareCenterDialog.class) == null ? true : null);
        assertFalse(UserSession.getInstance().isWelfareCenterEnabled());
    }

    @Test
    public void theHomesResumeAfterAnOpenedGameRunsItsPopsOnce() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        EmbedGameManager.getInstance().openGame("1", "Sample Game");
        home.pause().resume();
        await(() -> popup(home.get(), WelfareCenterDialog.class));
        assertFalse("a later resume runs none", EmbedGameManager.getInstance().shouldShowLocalPop());
    }

    @Test
    public void theSurveyHoldsTheColdStartPopBackUntilItIsAnswered() throws Exception {
        surveyUser();
        HomeActivity activity = start();
        HomeVm vm = HomeVm.get(activity);
        vm.gameIntentionRequest();
        vm.coldStartBallV2(false, TAB);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(popup(activity, WelfareCenterDialog.class));

        vm.gameIntentionResponse(Collections.emptyList(), TAB);
        await(() -> popup(activity, WelfareCenterDialog.class));
    }

    @Test
    public void theMineTabRedDotFollowsTheServersCplRewardFlag() throws Exception {
        // the flag's key is hidden, which reads ""
        serve("{\n", "{\n  \"\": true,\n");
        HomeActivity activity = start();
        HomeVm vm = HomeVm.get(activity);
        vm.coldStartBallV2(true, TAB);
        await(() -> Boolean.TRUE.equals(vm.getShowCPLReward2MineLive().getValue()) ? true : null);
    }

    @Test
    public void theWinningIdeaPopsGameTapStartsTheGameContainer() throws Exception {
        // the splash stores the pop's game as the user profile; the cold start shows it first
        AppSessionManager.getInstance().setUserProfile(new com.app.AccountInfo(Collections.emptyList(), false, false,
                Collections.singletonList(new com.app.GameInfo("1", "Sample Game", "")), Collections.emptyList()));
        HomeActivity activity = start();
        HomeVm.get(activity).coldStartBallV2(false, TAB);
        EmbedGameWinningIdeaV2Dialog pop = await(() -> popup(activity, EmbedGameWinningIdeaV2Dialog.class));
        while (com.daltatix.yhyyb.TestLooper.nextStarted(activity) != null) { }
        // the game shows on the story's last frame; its videos' hidden names are one, so the frames can't be stepped here
        pop.findViewById(R.id.ivGameStyleA).performClick();
        Intent game = com.daltatix.yhyyb.TestLooper.nextStarted(activity);
        assertEquals(com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity.class.getName(),
                game.getComponent().getClassName());
    }
}
