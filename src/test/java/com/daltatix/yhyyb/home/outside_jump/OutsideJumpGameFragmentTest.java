/*
 * Checks the CPL tab of the outside-jump home, OutsideJumpGameFragment, opened through ChannelHome
 * against a server document the tests can replace. When a test needs a given answer, it sets a
 * document with ChannelHome.document, opens the tab and waits for its classification tabs. It then
 * reads the views or dialogs those answers produce, such as the guild audit result, speed pass and
 * guild recommendation placed in flDialogContainer. Started activities are read from the
 * application's queue, and restore puts the default document back after each test.
 */
package com.daltatix.yhyyb.home.outside_jump;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static com.daltatix.yhyyb.home.ChannelHome.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.app.ListItem;
import com.app.MoreActivitiesItem;
import com.app.ProductCardItem;
import com.app.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.home.ChannelHome;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2FragmentTest;
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsApplyAuditResultView;
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsExplanationsTipsDialog;
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsJoinTipsDialog;
import com.daltatix.yhyyb.home.outside_jump.guilds.GuildsRecommendView;
import com.daltatix.yhyyb.home.outside_jump.guilds.search.OutsideGameGuildsSearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mmkv.MMKV;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutsideJumpGameFragmentTest {

    @After
    public void restore() {
        // Restores the default answers so that a document set by one test does not carry into the
        // next.
        ChannelHome.defaultDocument();
    }

    private static OutsideJumpGameFragment openCplTab() throws Exception {
        OutsideJumpGameFragment tab = ChannelHome.openTab(OutsideJumpGameFragment.class);
        TabLayout tabs = tab.requireView().findViewById(R.id.tbClassification);
        // A positive tab count marks the first answer as bound, and every test starts from there.
        runUntil(() -> tabs.getTabCount() > 0);
        return tab;
    }

    private static Intent nextStarted() {
        // Reads the application-wide queue rather than one activity's, so starts from the tab's
        // host activity and its dialogs are all seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cplTabShowsClassifyTabsAndListsAndTheHotAreaOpensMore() throws Exception {
        OutsideJumpGameFragment tab = openCplTab();
        TabLayout tabs = tab.requireView().findViewById(R.id.tbClassification);
        // The default document gives three classification tabs, the second labelled "New".
        assertEquals(3, tabs.getTabCount());
        assertEquals("New", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tvTabItem)).getText().toString());
        // the answer carries no guild id: the user has no guild, so the guild menu shows instead of "my guild"
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.ivMineGuilds).getVisibility());
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.guildsFloatingActionButton).getVisibility());

        // The first child fragment is taken as the list to inspect.
        OutsideJumpGameListFragment first = (OutsideJumpGameListFragment) tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = first.requireView().findViewById(R.id.rvGame);
        BaseQuickAdapter<ListItem, ?> adapter = (BaseQuickAdapter<ListItem, ?>) list.getAdapter();
        runUntil(() -> !adapter.getData().isEmpty());
        int hotArea = -1;
        int cards = 0;
        // One pass records the last MoreActivitiesItem position and counts product cards; hotArea
        // stays -1 if there is no such row, and the assertion catches that.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) instanceof MoreActivitiesItem) hotArea = i;
            if (adapter.getData().get(i) instanceof ProductCardItem) cards++;
        }
        assertEquals(2, cards);
        assertTrue(hotArea >= 0);

        // Laying out gives the hot-area row a holder to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(hotArea).itemView.performClick();
        Intent more = nextStarted();
        assertEquals(OutsideJumpGameActiveNewMoreActivity.class.getName(), more.getComponent().getClassName());

        // a further page that fails shows as a failed load, to be tried again, not as the list's end
        runUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        // The wait above lets the first page settle; the home list test's helper then makes the
        // next page unreadable.
        GameListV2FragmentTest.serveDataWith("{", "not json {");
        adapter.getLoadMoreModule().loadMoreToLoading();
        runUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(LoadMoreStatus.Fail, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void aGuildMenuAnsweredNoCreationOffersTheTipsThenTheGuildSearch() throws Exception {
        OutsideJumpGameFragment tab = openCplTab();
        View root = tab.requireActivity().getWindow().getDecorView();
        // the answer's code is not 1: creating is refused, with the server's reason in the tips dialog
        tab.requireView().findViewById(R.id.subActionButton1).performClick();
        // The dialog is searched for across the whole window, since it is not part of the
        // fragment's view.
        runUntil(() -> find(root, GuildsJoinTipsDialog.class) != null);
        GuildsJoinTipsDialog tips = find(root, GuildsJoinTipsDialog.class);
        assertNotNull(tips);

        // tvTips leads to the explanations dialog, and that dialog's tvJoin starts the guild
        // search.
        tips.findViewById(R.id.tvTips).performClick();
        runUntil(() -> find(root, GuildsExplanationsTipsDialog.class) != null);
        find(root, GuildsExplanationsTipsDialog.class).findViewById(R.id.tvJoin).performClick();
        assertEquals(OutsideGameGuildsSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void answeredApplicationsShowTheAuditResultWhoseSkipOpensTheGuildSearch() throws Exception {
        // One audit entry with status 2 is enough to make the tab show the application result.
        ChannelHome.document(new JSONObject().put("auditList",
                new JSONArray().put(new JSONObject().put("guildsName", "Star Guild").put("status", 2))));
        OutsideJumpGameFragment tab = openCplTab();
        ViewGroup dialogs = tab.requireView().findViewById(R.id.flDialogContainer);
        // Dialog views are added to flDialogContainer once the answers arrive, and the first child
        // is the audit result.
        runUntil(() -> dialogs.getChildCount() > 0);
        GuildsApplyAuditResultView audit = (GuildsApplyAuditResultView) dialogs.getChildAt(0);
        RecyclerView rows = audit.findViewById(R.id.rvList);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        // The nested rows need a layout pass before the entry's name can be read from the first
        // child.
        assertEquals("Star Guild", ((TextView) rows.getChildAt(0).findViewById(R.id.tvGuildsName)).getText().toString());

        // no application was accepted: the button skips to the guild search and closes the result
        audit.findViewById(R.id.tvGo).performClick();
        assertEquals(OutsideGameGuildsSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An empty container shows the result view has removed itself.
        assertEquals(0, dialogs.getChildCount());
    }

    @Test
    public void withoutApplicationResultsAValidSpeedPassPopsOncePerRoom() throws Exception {
        // A valid speed pass for room 7 and no audit list make the speed pass the view that pops.
        ChannelHome.document(new JSONObject().put("isValid", true).put("roomId", 7));
        OutsideJumpGameFragment tab = openCplTab();
        ViewGroup dialogs = tab.requireView().findViewById(R.id.flDialogContainer);
        runUntil(() -> dialogs.getChildCount() > 0);
        assertTrue(dialogs.getChildAt(0) instanceof SpeedPassPopView);
        // Once shown, the session refuses room 7, so the pass does not pop again for that room.
        assertFalse(UserSession.getInstance().canShowSpeedPass(7L));
    }

    @Test
    public void aRecommendedGuildIsJoinedAndBecomesTheUsersGuild() throws Exception {
        // Status 1 with one guild, id 5, makes the tab offer a recommendation list.
        ChannelHome.document(new JSONObject().put("status", 1).put("list", new JSONArray().put(new JSONObject()
                .put("guild", new JSONObject().put("id", 5).put("name", "Star Guild")).put("status", 2))));
        // the flag the app keeps once the guild guide was seen; it shares the hidden key of the channel switches,
        // so it is set once the tabs are made
        OutsideJumpGameFragment tab = ChannelHome.openTab(OutsideJumpGameFragment.class,
                () -> MMKV.mmkvWithID("").encode("", true));
        ViewGroup dialogs = tab.requireView().findViewById(R.id.flDialogContainer);
        runUntil(() -> dialogs.getChildCount() > 0);
        GuildsRecommendView recommend = (GuildsRecommendView) dialogs.getChildAt(0);
        RecyclerView rows = recommend.findViewById(R.id.rvGuilds);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        assertEquals("Star Guild", ((TextView) row.findViewById(R.id.tvGuildsName)).getText().toString());

        row.findViewById(R.id.tvJoin).performClick();
        // The activity's provider returns the activity-scoped instance, which is expected to be
        // the one the tab updates.
        OutsideJumpGameViewModel vm = new ViewModelProvider(tab.requireActivity()).get(OutsideJumpGameViewModel.class);
        // Joining sets the user's guild info, and its id must match the recommended guild's 5.
        runUntil(() -> vm.getMineGuildsInfo() != null);
        assertEquals(5L, vm.getMineGuildsInfo().getGuildId());
        // joined (state 0, code 0): the guild's page opens and the recommendation closes
        runUntil(() -> dialogs.getChildCount() == 0);
        assertEquals(0, dialogs.getChildCount());
        // Some activity, the guild's page, was started; its class is not checked.
        assertNotNull(nextStarted());
    }
}
