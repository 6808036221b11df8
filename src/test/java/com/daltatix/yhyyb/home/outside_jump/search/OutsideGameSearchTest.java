/*
 * Tests the outside-game search activity as another screen would open it, through Companion.start
 * with a keyword, against BackendStandIn. The first test covers listing results for a keyword,
 * opening one, and an empty search leaving the list untouched. The second covers the start page:
 * hot words, switching to results on a tap, and returning to a history chip once the field is
 * cleared.
 */
package com.daltatix.yhyyb.home.outside_jump.search;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltatix.yhyyb.R;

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
public class OutsideGameSearchTest {

    /** The CPL search page as the app starts it, on a keyword. */
    private static OutsideGameSearchActivity open(String keyword) {
        // Backend and storage setup lives here so that each test gets it before any activity is
        // built.
        backend.BackendStandIn.startOnce();
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // This plain FragmentActivity serves only as the launcher that start is called on.
        androidx.fragment.app.FragmentActivity from = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        OutsideGameSearchActivity.Companion.start(from, keyword, null);
        // The search activity is built from the intent that start recorded, so onCreate sees the
        // same keyword extra that a real launch carries.
        return Robolectric.buildActivity(OutsideGameSearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void keywordListsTheServersAppsAndATapOpensTheOne() throws Exception {
        OutsideGameSearchActivity search = open("Farm");
        EditText field = search.findViewById(R.id.etSearch);
        assertEquals("Farm", field.getText().toString());

        RecyclerView results = search.findViewById(R.id.rvGameList);
        // At least two rows are needed because the test reads position 1.
        runUntil(() -> results.getAdapter().getItemCount() >= 2);
        // Without a layout pass no view holders are bound, and position 1 would come back null.
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        View second = results.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Gem Miner", ((TextView) second.findViewById(R.id.tvGameName)).getText().toString());
        second.performClick();
        assertNotNull("a result opens its page", shadowOf(search).getNextStartedActivity());

        // an empty keyword searches nothing: the results stay
        int shown = results.getAdapter().getItemCount();
        field.setText("");
        search.findViewById(R.id.tvSearch).performClick();
        // Idling the main looper runs any work the tap posted, so a search it queued would already
        // have changed the count before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, results.getAdapter().getItemCount());
    }

    @Test
    public void theStartPageShowsTheHotWordsAndHistoryAndATapOnEitherSearchesIt() throws Exception {
        // An empty keyword leaves the field blank, so the start page shows instead of results.
        OutsideGameSearchActivity search = open("");
        View startPage = search.findViewById(R.id.searchHotView);
        android.view.ViewGroup hotWords = startPage.findViewById(R.id.flowLayout);
        // Hot words arrive asynchronously, so this polls until both chips exist. History is hidden
        // at this point because nothing has been searched yet.
        runUntil(() -> hotWords.getChildCount() == 2);
        assertEquals(2, hotWords.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.searchHistoryView).getVisibility());

        // The second hot word is "Gems". Tapping it fills the field and runs the search, as the
        // next assertions check.
        hotWords.getChildAt(1).performClick();
        RecyclerView results = search.findViewById(R.id.rvGameList);
        runUntil(() -> results.isShown() && results.getAdapter().getItemCount() >= 2);
        assertEquals("Gems", ((EditText) search.findViewById(R.id.etSearch)).getText().toString());
        assertFalse(startPage.isShown());

        // an emptied field goes back to the start page, where the search is now history
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        View history = search.findViewById(R.id.searchHistoryView);
        // Only the field is cleared, with no search tap, yet the start page is shown at once. This
        // is why no wait precedes the check.
        assertTrue(history.isShown());
        android.view.ViewGroup chips = history.findViewById(R.id.flowLayout);
        // Exactly one chip exists: the "Gems" search that the hot word made.
        assertEquals(1, chips.getChildCount());
        chips.getChildAt(0).performClick();
        runUntil(results::isShown);
        assertEquals("Gems", ((EditText) search.findViewById(R.id.etSearch)).getText().toString());
        assertTrue(results.isShown());
    }
}
