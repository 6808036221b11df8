package com.daltatix.yhyyb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.app.AppSessionManager;
import com.app.GameIntentionBean;
import com.app.RewardApi;
import com.app.UpgradeInfo;
import com.app.UserInfo2;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.tencent.mmkv.MMKV;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePopupTest {

    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        backend.BackendStandIn.startOnce();
        // the app's start (GameBusinessSdk.init from MainApplication) is not in the build yet
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    private HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Lets the main looper run until the condition holds (the backend answers on Volley's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void comingBackToHomeShowsTheWelfarePopFromTheBackendData() throws Exception {
        HomeActivity activity = start();
        // every resume after the first asks HomeVm for the resume pops
        controller.pause().resume();
        await(() -> activity.findViewById(R.id.ivBg) != null);
        assertEquals(1, HomeVm.get(activity).getWelfareCenterBallLive().getValue().getWelfareId());
    }

    @Test
    public void theSurveySendsItsAnswer() throws Exception {
        AppSessionManager.getInstance().setUserInfo(new UserInfo2(0, "", "", "", Arrays.asList(
                new GameIntentionBean(101, "Puzzle Game", ""), new GameIntentionBean(102, "Racing Game", ""))));
        HomeActivity activity = start();
        assertTrue(UserSession.getInstance().isGameIntentionEnabled());
        HomeVm.get(activity).gameIntentionRequest();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvGameList);
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.tvConfirm).performClick();
        await(() -> !UserSession.getInstance().isGameIntentionEnabled());
    }

    @Test
    public void theVersionCheckOpensTheOptionalUpdateDialog() throws Exception {
        HomeActivity activity = start();
        AtomicBoolean skipped = new AtomicBoolean();
        // the version check (GameListV2ViewModel's versionUpgradeLiveData) hands the answer to the dialog
        RewardApi.fetchUpgradeInfo((ok, info, msg, code) -> AppUpdateDialog.AppUpdateDialogManager.show(
                activity, info, () -> skipped.set(true)));
        await(() -> activity.findViewById(R.id.tvOptionalSkip) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flOptionalUpdate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvForceUpdate).getVisibility());

        activity.findViewById(R.id.tvOptionalSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skipped.get());
        assertFalse(AppUpdateDialog.AppUpdateDialogManager.isShowing());
    }
}
