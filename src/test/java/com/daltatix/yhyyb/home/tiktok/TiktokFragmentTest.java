/*
 * Tests the short-video feed tab, opened through ChannelHome.openTab. It checks that the first
 * page plays and that the page's like, share, game and tips controls act. Each action is checked
 * on the views at once, or by waiting for a request body to reach BackendStandIn. The bodiesSince
 * helper cuts that record so that only requests made after a given point are searched.
 */
package com.daltatix.yhyyb.home.tiktok;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import java.util.ArrayList;
import java.util.List;
import static com.daltatix.yhyyb.home.ChannelHome.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import backend.BackendStandIn;
import com.app.EmbedGameManager;
import com.app.VideoManager;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.home.ChannelHome;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiktokFragmentTest {

    @Test
    public void feedPlaysTheFirstVideoAndItsLikeShareGameAndTipsAct() throws Exception {
        TiktokFragment tab = ChannelHome.openTab(TiktokFragment.class);
        ViewPager2 pager = tab.requireView().findViewById(R.id.vpTiktok);
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, which is how the page
        // view holders are reached.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The wait covers both conditions because later steps use page 1 as well as the playing
        // page 0.
        runUntil(() -> pages.findViewHolderForAdapterPosition(1) != null && VideoManager.instance().getPlayPosition() == 0);
        assertTrue(pager.getAdapter().getItemCount() >= 2);
        assertEquals(0, VideoManager.instance().getPlayPosition());
        View first = pages.findViewHolderForAdapterPosition(0).itemView;
        View root = tab.requireActivity().getWindow().getDecorView();

        // like: the count goes up at once and the feed item's id goes to the server
        first.findViewById(R.id.ivLike).performClick();
        // The count reads "13" right after the tap, before any response, so the increment is
        // applied locally.
        assertEquals("13", ((TextView) first.findViewById(R.id.tvLike)).getText().toString());
        runUntil(() -> BackendStandIn.requestBodies().contains("{\"\":11}"));
        assertTrue(BackendStandIn.requestBodies().contains("{\"\":11}"));

        // share: the dialog asks the server for the link of the chosen channel
        first.findViewById(R.id.ivShare).performClick();
        runUntil(() -> find(root, TiktokShareDialog.class) != null);
        TiktokShareDialog share = find(root, TiktokShareDialog.class);
        assertNotNull(share);
        // The body count is taken before the share tap, so that bodies already sent by the like
        // cannot satisfy the search that follows.
        int before = BackendStandIn.requestBodies().size();
        share.findViewById(R.id.ivWx).performClick();
        runUntil(() -> bodiesSince(before).stream().anyMatch(body -> body.startsWith("{\"\":\"")));
        assertTrue(bodiesSince(before).stream().anyMatch(body -> body.startsWith("{\"\":\"")));

        // the video's game opens
        first.findViewById(R.id.tvGamePlay).performClick();
        assertEquals("1", EmbedGameManager.getInstance().getCurrentGameId());

        // a video without a game offers the tips instead, which open the feedback notice
        View second = pages.findViewHolderForAdapterPosition(1).itemView;
        // The second video has no game, so its game block is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.clGame).getVisibility());
        second.findViewById(R.id.tvGameTips).performClick();
        runUntil(() -> find(root, TiktokFeedbackDialog.class) != null);
        assertNotNull(find(root, TiktokFeedbackDialog.class));
    }

    /** The request bodies that reached the stand-in from the given count on. */
    private static List<String> bodiesSince(int from) {
        // The copy snapshots the recorded bodies, and Math.max turns a negative start into 0 so
        // the slice begins at the first body.
        List<String> all = new ArrayList<>(BackendStandIn.requestBodies());
        return all.subList(Math.max(0, from), all.size());
    }
}
