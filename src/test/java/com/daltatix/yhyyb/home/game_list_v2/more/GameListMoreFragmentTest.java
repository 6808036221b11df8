/*
 * Shows GameListMoreFragment for a single category inside a bare FragmentActivity and waits for
 * its games from the BackendStandIn server. It then checks the names in the first two rows and
 * that tapping a game makes it the current game. The category is set on the fragment before it is
 * committed, and the test alternates real sleeps with main-looper idling until the list fills.
 */
package com.daltatix.yhyyb.home.game_list_v2.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.EmbedGameManager;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.bean.GameV2CategoryBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameListMoreFragmentTest {

    @Test
    public void categoryPageListsGamesFromServerAndTapOpensGame() throws Exception {
        backend.BackendStandIn.startOnce();
        // as the app's start does (GameBusinessSdk.init)
        com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameListMoreFragment fragment = new GameListMoreFragment();
        // Set before the transaction, so the fragment already has its category when commitNow
        // creates its view.
        fragment.setCategoryBean(new GameV2CategoryBean("Hot", 1, ""));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.rvGameList);
        // Up to 100 rounds of a 50 ms sleep and a 50 ms looper idle, about five seconds, give the
        // response time to arrive off the main thread and be posted back.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Sample Game", ((TextView) first.itemView.findViewById(R.id.tvGameName)).getText().toString());
        assertEquals("Second Game", ((TextView) second.itemView.findViewById(R.id.tvGameName)).getText().toString());

        second.itemView.performClick();
        // Tapping the second row makes "2" the current game id.
        assertTrue("2".equals(EmbedGameManager.getInstance().getCurrentGameId()));
    }
}
