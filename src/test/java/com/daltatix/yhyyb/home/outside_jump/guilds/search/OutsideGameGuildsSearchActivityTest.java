/*
 * Drives the guild search screen from start to finish against BackendStandIn. The test waits for
 * the recommended list to fill, then searches a keyword. It checks the result row and the one
 * history chip that the search leaves, opens the found guild and replays the search from history.
 * All steps share one activity, so their order matters: the chip exists only after the search, and
 * the back press must come before the chip is tapped.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.daltatix.yhyyb.R;
import com.tencent.mmkv.MMKV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutsideGameGuildsSearchActivityTest {

    /**
     * A RecyclerView that has never been measured and laid out binds no view holders, and
     * findViewHolderForAdapterPosition would then return null. Laying it out at a fixed 1080x1920
     * first makes the rows at the front exist.
     */
    private static TextView rowText(RecyclerView list, int position, int id) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void recommendsGuildsSearchesThemKeepsHistoryAndOpensAFoundGuild() throws Exception {
        // The backend and MMKV must be ready before the activity is built, because setup alone
        // starts the recommendation load that the wait below depends on.
        backend.BackendStandIn.startOnce();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        OutsideGameGuildsSearchActivity activity = Robolectric.buildActivity(OutsideGameGuildsSearchActivity.class).setup().get();
        RecyclerView recommended = activity.findViewById(R.id.rvRecommendGuilds);
        runUntil(() -> recommended.getAdapter().getItemCount() > 0);
        assertEquals("Star Guild", rowText(recommended, 0, R.id.tvGuildsName).getText().toString());

        ((EditText) activity.findViewById(R.id.etSearch)).setText("Star");
        activity.findViewById(R.id.tvSearch).performClick();
        RecyclerView results = activity.findViewById(R.id.rvGameList);
        runUntil(() -> results.getAdapter().getItemCount() > 0);
        assertEquals("Star Guild", rowText(results, 0, R.id.tvGuildsName).getText().toString());
        ViewGroup history = activity.findViewById(R.id.searchHistoryView).findViewById(R.id.flowLayout);
        // One search leaves exactly one history chip.
        assertEquals(1, history.getChildCount());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // back to the start page, a history word searches again
        activity.findViewById(R.id.ivBack).performClick();
        // The only chip holds the "Star" search, and tapping it must put that word back into the
        // field.
        history.getChildAt(0).performClick();
        assertEquals("Star", ((EditText) activity.findViewById(R.id.etSearch)).getText().toString());
    }
}
