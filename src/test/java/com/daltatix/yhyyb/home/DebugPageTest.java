/*
 * Drives the debug page under Robolectric by clicking its controls, then checks what each click
 * stores in the user session or game prefs, or which debug activity it starts. The started intent
 * is used to build that debug activity, so its own control can be clicked and its stored mode
 * checked. The second test seeds the offline-package database with one row, opens the list,
 * long-presses that row, confirms, and polls until the row is gone.
 */
package com.daltatix.yhyyb.home;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.app.GameOfflinePackageDao;
import com.app.GameOfflinePackageEntity;
import com.app.GamePrefs;
import com.app.UserSession;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bridge.WebBridgeAnswerTest;
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameOfflinePackageListActivity;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The debug page's controls store their choice or open the debug screen they name; the offline package list deletes a
 * package on a long press. (The home list opens this page on a long press only where two hidden strings differ, so
 * here it is opened directly.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugPageTest {

    @Test
    public void choicesAreStoredAndTheGameDebugScreensOpen() {
        // setup() takes the page through create, start and resume, so its views exist before the
        // clicks below.
        TestFragment page = Robolectric.buildActivity(TestFragment.class).setup().get();
        page.findViewById(R.id.test_host_test).performClick();
        assertTrue(UserSession.getInstance().isTestHost());
        page.findViewById(R.id.test_h5_container_x5).performClick();
        // The x5 container control stores container value 2.
        assertEquals(2, UserSession.getInstance().getH5Container());

        page.findViewById(R.id.test_game_offline).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just before it.
        assertEquals(GameOfflinePackageListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.test_shadow_arch).performClick();
        Intent arch = shadowOf(page).getNextStartedActivity();
        assertEquals(GameShadowArchDebugAct.class.getName(), arch.getComponent().getClassName());
        // The debug screen is built from the captured intent, so it gets whatever the page put in
        // that intent.
        GameShadowArchDebugAct modes = Robolectric.buildActivity(GameShadowArchDebugAct.class, arch).setup().get();
        modes.findViewById(com.daltatix.yhyyb.game.bussiness.R.id.test_mutil_process).performClick();
        // Idling runs any work the click posted before the stored process mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dual process chosen", 2, GamePrefs.INSTANCE.getProcessMode());
    }

    @Test
    public void theOfflinePackageListDeletesAPackageOnLongPress() throws Exception {
        GameOfflinePackageDao dao = GameBusinessDatabase.Companion.getInstance().getGameOfflinePackageDao();
        // Rows already in the table are removed, so the list's count of 1 can only come from the
        // insert below.
        for (GameOfflinePackageEntity e : dao.queryAll()) dao.delete(e);
        dao.insert(new GameOfflinePackageEntity("101", "Star Match", "http://127.0.0.1/101/index.html", "v1"));
        GameOfflinePackageListActivity page = Robolectric.buildActivity(GameOfflinePackageListActivity.class).setup().get();
        RecyclerView list = page.findViewById(com.daltatix.yhyyb.game.bussiness.R.id.rvList);
        // The click does not fill the adapter at once, so the count is polled.
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass no view holders exist, and
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button is looked up from the window's decor view rather than from the list.
        page.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        // The deletion is not finished when the click returns, so the query is polled until it
        // gives null.
        runUntil(() -> dao.queryByGameAppId("101") == null);
        assertNull(dao.queryByGameAppId("101"));
    }
}
