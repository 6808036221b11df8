package com.daltatix.yhyyb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import org.robolectric.RuntimeEnvironment;
import com.app.SwitchTabEvent;
import com.tencent.mmkv.MMKV;
import com.daltatix.yhyyb.R;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    private static HomeActivity start() {
        backend.BackendStandIn.startOnce();
        // the app's start (GameBusinessSdk.init from MainApplication) is not in the build yet
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs work posted during creation so the tabs and pager are in place when the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void tabsAreShownAndATapOrASwitchEventSwitches() {
        HomeActivity activity = start();
        HomeBottomTabView bar = activity.findViewById(R.id.homeBottomTabView);
        ViewPager2 pager = activity.findViewById(R.id.homeViewPager);
        // The bar must hold at least three tabs, and the pager opens on the first.
        assertTrue(bar.getChildCount() >= 3);
        assertEquals(0, pager.getCurrentItem());

        bar.getTab(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's index and the pager's page line up, so tapping the last tab selects the last
        // page.
        assertEquals(bar.getChildCount() - 1, pager.getCurrentItem());

        // every tab id is a hidden string, so the event names the first tab
        EventBus.getDefault().post(new SwitchTabEvent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backOnTheFirstTabOpensTheExitDialogWhoseButtonsAct() {
        HomeActivity activity = start();
        // On the first tab, back opens the exit dialog instead of finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = findExitDialog(activity);
        assertNotNull(exit);

        exit.getDialog().findViewById(R.id.exitCancelText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findExitDialog(activity));
        // Cancel removes the dialog and leaves the activity running.
        assertTrue(!activity.isFinishing());

        // The first dialog was dismissed, so a second back has to open a new one for confirm to
        // act on.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = findExitDialog(activity).getDialog().findViewById(R.id.exitConfirmText);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Scans the fragment manager's current fragments and returns null when none is an
     * ExitDialogFragment; the check after cancel relies on that null.
     */
    private static DialogFragment findExitDialog(HomeActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExitDialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
