/*
 * Walks the joint game search from entry to history. The search activity is started the way the
 * home search bar starts it, searched with nothing typed, and a result is opened; a second copy of
 * the activity is then checked for the kept keyword and its deletion. The intent captured from
 * JointGameSearchActivity.Companion.start builds both activity instances, and runUntil polls the
 * main looper until results from the BackendStandIn server are bound.
 */
package com.daltatix.yhyyb.home.joint_search;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static com.daltatix.yhyyb.TestLooper.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity;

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
public class JointGameSearchTest {



    @Test
    public void emptyKeywordSearchesTheHotWordShowsResultsOpensTheGameAndKeepsHistory() throws Exception {
        backend.BackendStandIn.startOnce();
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // the home list's search bar hands on its current hot word
        androidx.fragment.app.FragmentActivity from = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        JointGameSearchActivity.Companion.start(from, "Sample", null);
        // The intent that start produced is taken from the launching activity's shadow and used to
        // build the real search activity.
        Intent open = shadowOf(from).getNextStartedActivity();
        JointGameSearchActivity search = Robolectric.buildActivity(JointGameSearchActivity.class, open).setup().get();
        EditText field = search.findViewById(R.id.etSearch);
        // The hot word passed to start shows as the field's hint.
        assertEquals("Sample", field.getHint().toString());

        // nothing typed: the hot word is searched
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView[] found = new RecyclerView[1];
        // Waits until rvGameList holds a JointGameSearchListAdapter with at least one result; the
        // array hands the found view out of the lambda.
        runUntil(() -> (found[0] = search.findViewById(R.id.rvGameList)).getAdapter() instanceof JointGameSearchListAdapter
                && found[0].getAdapter().getItemCount() >= 1);
        RecyclerView results = found[0];
        // Searching with an empty field copies the hot word into it.
        assertEquals("Sample", field.getText().toString());
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        View first = results.findViewHolderForAdapterPosition(0).itemView;
        // The first result for "Sample" is "Second Game" in the default data.
        assertEquals("Second Game", ((TextView) first.findViewById(R.id.tvGameName)).getText().toString());
        // Drains earlier starts, so the nextStarted after the tap returns the game's intent.
        while (nextStarted(search) != null) { }
        first.performClick();
        Intent game = nextStarted(search);
        assertNotNull("a result opens its game", game);
        assertEquals(GameBusinessActivity.class.getName(), game.getComponent().getClassName());

        // the next search page lists the kept keyword; in edit mode a tap deletes it
        JointGameSearchActivity again = Robolectric.buildActivity(JointGameSearchActivity.class, open).setup().get();
        // Idling lets the history view bind the keyword kept by the earlier search.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup flow = again.findViewById(R.id.searchHistoryView).findViewById(R.id.flowLayout);
        assertEquals(1, flow.getChildCount());
        assertEquals("Sample", ((TextView) flow.getChildAt(0).findViewById(R.id.tvHistory)).getText().toString());
        // In edit mode a tap on a history entry removes it, which leaves the flow layout empty
        // once the looper is idled.
        again.findViewById(R.id.ivEdit).performClick();
        flow.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flow.getChildCount());
    }
}
