/*
 * Tests the in-app game search by hosting the recommend and result fragments together in one
 * FragmentActivity and driving them through GameSearchViewModel. A hot search through the view
 * model fills the result list and adds one history chip to the recommend fragment. Tapping a
 * result makes its id the current embedded game, and after ivEdit a chip tap removes the chip.
 */
package com.daltatix.yhyyb.home.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.EmbedGameManager;
import com.daltatix.yhyyb.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSearchTest {

    /**
     * Polls at most 100 times. Each round sleeps 50 ms of real time so background work can
     * progress, then advances the main looper by 50 ms so posted callbacks run. The worst case is
     * about 5 s, and the method returns silently if the condition never holds, leaving the next
     * assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void keywordSearchShowsResultsKeepsHistoryAndOpensGame() throws Exception {
        backend.BackendStandIn.startOnce();
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameSearchRecommendFragment recommend = new GameSearchRecommendFragment();
        GameSearchResultFragment result = new GameSearchResultFragment();
        // Fragments need containers with ids inside the content view. Because the layout is built
        // in code, ids are generated: a vertical LinearLayout stacks a 600 px top frame over a
        // 1200 px bottom one.
        android.widget.LinearLayout host = new android.widget.LinearLayout(activity);
        host.setOrientation(android.widget.LinearLayout.VERTICAL);
        host.setId(View.generateViewId());
        android.widget.FrameLayout top = new android.widget.FrameLayout(activity);
        top.setId(View.generateViewId());
        android.widget.FrameLayout bottom = new android.widget.FrameLayout(activity);
        bottom.setId(View.generateViewId());
        host.addView(top, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        host.addView(bottom, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200));
        activity.setContentView(host);
        activity.getSupportFragmentManager().beginTransaction()
                .add(top.getId(), recommend).add(bottom.getId(), result).commitNow();
        // The test relies on the fragments sharing this activity-scoped instance, since hotSearch
        // on it is what fills the result list and the history.
        GameSearchViewModel vm = new ViewModelProvider(activity).get(GameSearchViewModel.class);

        vm.hotSearch("game");
        RecyclerView list = result.requireView().findViewById(R.id.rvGameList);
        await(() -> list.getAdapter().getItemCount() >= 2);
        // The list is laid out at the bottom container's 1200 px height so that row holders get
        // bound.
        list.measure(1080, 1200);
        list.layout(0, 0, 1080, 1200);
        assertEquals("Second Game", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tvGameName)).getText().toString());

        ViewGroup flow = recommend.requireView().findViewById(R.id.searchHistoryView).findViewById(R.id.flowLayout);
        assertEquals(1, flow.getChildCount());
        assertEquals("game", ((TextView) flow.getChildAt(0).findViewById(R.id.tvHistory)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second row carries game id "2", and the tap sets it as current without starting an
        // activity.
        assertEquals("2", EmbedGameManager.getInstance().getCurrentGameId());

        // After ivEdit, a chip tap removes that chip instead of searching it, so the single chip
        // drops the count from 1 to 0 once the looper idles.
        recommend.requireView().findViewById(R.id.ivEdit).performClick();
        flow.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flow.getChildCount());
    }
}
