/*
 * Opens GameList237Fragment on its own inside a bare FragmentActivity, against the BackendStandIn
 * data, and checks its three parts: a header RecyclerView of modules, category tabs and a game
 * list. open does the setup both tests need. Each test then runs runUntil until the server's data
 * is bound, lays out a list so holders exist, drains the activity's started intents and clicks.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static com.daltatix.yhyyb.TestLooper.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.EmbedGameManager;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity;
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameList237FragmentTest {

    /** The 237 list as its home tab hosts it, on the backend stand-in's data. */
    private static GameList237Fragment open() {
        backend.BackendStandIn.startOnce();
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameList237Fragment fragment = GameList237Fragment.Companion.newInstance(false, "", null);
        // commitNow attaches the fragment synchronously, so requireView works as soon as open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void modulesOnTopCategoryTabsBelowAndATappedGameOpens() throws Exception {
        GameList237Fragment fragment = open();
        FragmentActivity activity = fragment.requireActivity();

        RecyclerView header = fragment.requireView().findViewById(R.id.game_recycler_header);
        TabLayout tabs = fragment.requireView().findViewById(R.id.tab_layout);
        RecyclerView games = fragment.requireView().findViewById(R.id.game_recycler_view);
        // Waits for both the tabs and at least two games, since the assertions below read both.
        runUntil(() -> tabs.getTabCount() >= 1 && games.getAdapter().getItemCount() >= 2);
        assertTrue(header.getAdapter().getItemCount() >= 3);
        assertEquals(1, tabs.getTabCount());
        // The tab's label sits in a custom view, so its TextView is read rather than the tab's own
        // text.
        assertEquals("Puzzle", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTabItem)).getText().toString());

        // Raw 1080 and 1920 are read as measure specs in UNSPECIFIED mode, which still gives the
        // list room to lay out holders.
        games.measure(1080, 1920);
        games.layout(0, 0, 1080, 1920);
        // The empty loop drains every earlier start, so nextStarted after the tap returns the
        // tap's intent.
        while (nextStarted(activity) != null) { }
        games.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 holds game "2" in the default data.
        assertEquals("2", EmbedGameManager.getInstance().getCurrentGameId());
        Intent container = nextStarted(activity);
        assertEquals(GameBusinessActivity.class.getName(), container.getComponent().getClassName());
    }

    @Test
    public void aModulesMoreOpensTheMoreGamesPageOnItsType() throws Exception {
        GameList237Fragment fragment = open();
        FragmentActivity activity = fragment.requireActivity();
        RecyclerView header = fragment.requireView().findViewById(R.id.game_recycler_header);
        // Only the header is waited on here, since this test never touches the game list.
        runUntil(() -> header.getAdapter().getItemCount() >= 3);
        header.measure(1080, 1920);
        header.layout(0, 0, 1080, 1920);
        while (nextStarted(activity) != null) { }
        // the style-4 module (item type 5) hands on the server's jumpSecondTabType (2 in data.json)
        int style4 = 0;
        while (header.getAdapter().getItemViewType(style4) != 5) style4++;
        // style4 comes from scanning view types from position 0 up to the first type 5, and that
        // row's holder must exist after the layout above.
        header.findViewHolderForAdapterPosition(style4).itemView.findViewById(R.id.tvMore).performClick();
        Intent more = nextStarted(activity);
        assertEquals(GameListMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("", -1));
    }
}
