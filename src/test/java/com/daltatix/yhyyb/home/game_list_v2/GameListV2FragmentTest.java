/*
 * Drives the home screen's game list under Robolectric against the BackendStandIn server, checking
 * what the rows show and which activities taps start. Each test calls startHome, which builds
 * HomeActivity, dismisses the optional-update prompt and waits until the adapter holds games.
 * After that, row scrolls and lays out the RecyclerView so a position has a bound holder to click.
 * Started intents pile up in a queue that started drains, so a test calls it once before an action
 * to clear older starts. serveDataWith points the server at an edited copy of its data file
 * through the backend.data system property, which tearDown clears.
 */
package com.daltatix.yhyyb.home.game_list_v2;

import static com.daltatix.yhyyb.TestLooper.runUntil;
import static com.daltatix.yhyyb.TestLooper.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.daltatix.yhyyb.TestFixtures;
import com.app.EmbedGameManager;
import com.app.GameListV2ClassificationItem;
import com.app.GameModuleItem;
import com.app.ListItem;
import com.app.RecentlyPlayItem;
import com.app.SingleGameItem;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.home.classification.GameClassificationActivity;
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity;
import com.daltatix.yhyyb.home.joint_search.JointGameSearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameListV2FragmentTest {

    /**
     * Set by startHome; count, firstOf, adapter and row all read list, so they only work after it.
     */
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        BackendStandIn.startOnce();
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Sends later tests back to the default data file after serveDataWith pointed the server
        // at an edited copy.
        System.clearProperty("backend.data");
    }


    /** The first activity started since the last look that [match] accepts (by class name or action), else null. */
    static Intent started(Activity activity, String match) {
        Intent found = null;
        // The loop runs until the queue is empty even after a match, so a call made only to drain,
        // as the tests do before a tap, clears every earlier start.
        for (Intent next; (next = nextStarted(activity)) != null; ) {
            // Explicit intents are matched by their target class name, and implicit ones such as
            // the installer's ACTION_VIEW by their action.
            String name = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
            // Only the first match is kept; later matches are still consumed.
            if (found == null && match.equals(name)) found = next;
        }
        return found;
    }


    /** Serves a copy of the backend's document with [from] replaced by [to] (the stand-in reads backend.data). */
    public static void serveDataWith(String from, String to) throws Exception {
        // The path is relative, so it resolves against the test process's working directory.
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        // Fails fast when from is absent, since a replacement that matched nothing would quietly
        // serve the unchanged data.
        assertTrue(data.contains(from));
        File copy = File.createTempFile("data", ".json");
        copy.deleteOnExit();
        // Pattern.quote and quoteReplacement make both strings literal, so braces or dollar signs
        // are not read as regex syntax, and only the first occurrence changes; for example, the
        // first "{" becomes "not json {" once.
        Files.write(copy.toPath(), data.replaceFirst(java.util.regex.Pattern.quote(from), java.util.regex.Matcher.quoteReplacement(to)).getBytes(StandardCharsets.UTF_8));
        // Requests made after this point see the edited copy, which the mid-test calls rely on;
        // tearDown removes the property.
        System.setProperty("backend.data", copy.getPath());
    }

    /**
     * Because isInstance is used, subclasses of type are counted too.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (ListItem item : adapter().getData()) if (type.isInstance(item)) n++;
        return n;
    }

    /**
     * A negative itemType accepts any view type; otherwise getItemType must match as well, so
     * firstOf(GameModuleItem.class, 3) skips module rows of other types.
     */
    private int firstOf(Class<?> type, int itemType) {
        java.util.List<ListItem> data = adapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (type.isInstance(data.get(i)) && (itemType < 0 || data.get(i).getItemType() == itemType)) return i;
        }
        // A missing row fails with its class named, instead of returning a position that a later
        // scroll would use.
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    private GameListV2Adapter adapter() {
        return (GameListV2Adapter) list.getAdapter();
    }

    /** Starts the home screen, skips the optional update the server offers, and waits for the list's games. */
    private void startHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The one-element array lets the lambda hand back the view it found, since a lambda cannot
        // assign a local.
        View[] skip = new View[1];
        // Runs the looper until the prompt's skip button exists anywhere in the window.
        runUntil(() -> (skip[0] = home.getWindow().getDecorView().findViewById(R.id.tvOptionalSkip)) != null);
        assertNotNull("the optional update is offered first", skip[0]);
        skip[0].performClick();
        list = home.findViewById(R.id.gameRecyclerView);
        // At least two SingleGameItem rows mean the first page has reached the adapter.
        runUntil(() -> count(SingleGameItem.class) >= 2);
        // Without a measured size the RecyclerView creates no holders, and
        // findViewHolderForAdapterPosition returns null.
        layout(list);
    }

    private static void layout(View view) {
        // EXACTLY specs fix a 1080x1920 box, so the rows laid out do not depend on the shadow
        // display.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private View row(int position) {
        // Scrolling first and then laying out again gives rows below the first screen a holder;
        // assertNotNull catches a position that is still not attached.
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    @Test
    public void homeListShowsTheServersGamesAndATapStartsTheGameContainer() throws Exception {
        startHome();
        // The default data yields two games, at least four module rows and one classification row.
        assertEquals(2, count(SingleGameItem.class));
        assertTrue(count(GameModuleItem.class) >= 4);
        assertEquals(1, count(GameListV2ClassificationItem.class));

        View game = row(firstOf(SingleGameItem.class, -1));
        assertEquals("Sample Game", ((TextView) game.findViewById(R.id.tvGameName)).getText().toString());
        // Drains earlier starts so that the lookup after the tap sees only what the tap started.
        started(home, "");
        game.performClick();
        // Besides starting GameBusinessActivity, the tap records game "1" as current in
        // EmbedGameManager.
        assertEquals("1", EmbedGameManager.getInstance().getCurrentGameId());
        assertNotNull("a tap starts the game container", started(home, GameBusinessActivity.class.getName()));

        // the search bar opens the joint search with the hot word it shows
        com.youth.banner.Banner hotWords = home.findViewById(R.id.searchBanner);
        // Waits for the banner to hold hot words so the search intent has one to carry.
        runUntil(() -> hotWords.getRealCount() > 0);
        home.findViewById(R.id.bgSearch).performClick();
        Intent search = started(home, JointGameSearchActivity.class.getName());
        assertNotNull(search);
        // The extra holds the shown hot word, "Sample" in the default data.
        assertEquals("Sample", search.getStringExtra(""));
    }

    @Test
    public void aRecentlyPlayedGameIsDeletedAfterALongPressAndAConfirm() throws Exception {
        startHome();
        // The recently played row nests its own RecyclerView, which needs its own layout pass
        // before its holders exist.
        RecyclerView recent = row(firstOf(RecentlyPlayItem.class, -1)).findViewById(R.id.rvRecentlyPlay);
        layout(recent);
        // A long press turns on delete mode, and the second layout rebinds the item so ivDelete
        // shows.
        recent.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        layout(recent);
        View game = recent.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, game.findViewById(R.id.ivDelete).getVisibility());
        // In delete mode a click raises the confirm dialog; idling the main looper two seconds
        // lets it show before tv_confirm is looked up in the window.
        game.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        // the main looper is held, so no later request follows the deletion
        for (int i = 0; i < 100 && !BackendStandIn.lastRequestBody().contains("\"2\""); i++) Thread.sleep(50);
        // The whole body must equal this JSON, holding the deleted game's id "2".
        assertEquals("{\"\":\"2\"}", BackendStandIn.lastRequestBody());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // Raising pages from 1 to 3 lets the load-more module request further pages; with 1, the
        // first page is also the last.
        serveDataWith("\"pages\": 1,", "\"pages\": 3,");
        startHome();
        assertEquals(2, count(SingleGameItem.class));

        // Each page adds two games, so one extra page takes the count from 2 to 4.
        adapter().getLoadMoreModule().loadMoreToLoading();
        runUntil(() -> count(SingleGameItem.class) >= 4);
        assertEquals(4, count(SingleGameItem.class));

        SmartRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
        // A refresh reloads page one and replaces the list, so the count falls back to 2 instead
        // of growing to 6.
        refresh.autoRefresh();
        runUntil(() -> count(SingleGameItem.class) == 2);
        assertEquals(2, count(SingleGameItem.class));
    }

    @Test
    public void moreLinksOpenTheMoreGamesAndCategoryPagesWithTheirData() throws Exception {
        startHome();
        started(home, "");
        // Item type 3 selects one particular module row, whose tvMore link should start
        // GameListMoreActivity.
        row(firstOf(GameModuleItem.class, 3)).findViewById(R.id.tvMore).performClick();
        Intent more = started(home, GameListMoreActivity.class.getName());
        assertNotNull(more);
        // The captured intent builds the more page, so its tabs and list come from what that row
        // passed on.
        GameListMoreActivity moreActivity = Robolectric.buildActivity(GameListMoreActivity.class, more).setup().get();
        TabLayout tabs = moreActivity.findViewById(R.id.tbCategory);
        runUntil(() -> tabs.getTabCount() >= 2);
        // The default data gives exactly two category tabs and at least two games.
        assertEquals(2, tabs.getTabCount());
        RecyclerView moreList = moreActivity.findViewById(R.id.rvGameList);
        runUntil(() -> moreList.getAdapter() != null && moreList.getAdapter().getItemCount() >= 2);
        assertTrue(moreList.getAdapter().getItemCount() >= 2);

        started(home, "");
        row(firstOf(GameListV2ClassificationItem.class, -1)).findViewById(R.id.tvMore).performClick();
        Intent category = started(home, GameClassificationActivity.class.getName());
        assertNotNull(category);
        GameClassificationActivity classification =
                Robolectric.buildActivity(GameClassificationActivity.class, category).setup().get();
        RecyclerView categories = classification.findViewById(R.id.rvClassification);
        // The classification page lists one category from the default data.
        runUntil(() -> categories.getAdapter().getItemCount() >= 1);
        assertEquals(1, categories.getAdapter().getItemCount());
        RecyclerView games = classification.findViewById(R.id.rvGameList);
        runUntil(() -> games.getAdapter() != null && games.getAdapter().getItemCount() >= 2);
        layout(games);
        // Drains the classification activity's own queue, since the game tap below starts from
        // there rather than from home.
        started(classification, "");
        // Position 1, the second game, has a holder only because of the layout pass above.
        games.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(started(classification, GameBusinessActivity.class.getName()));

        // a page that the server fails ends as a failed load
        BaseQuickAdapter<?, ?> gameAdapter = (BaseQuickAdapter<?, ?>) games.getAdapter();
        // Waits out any page load still in flight, so the edited data affects only the load
        // started below.
        runUntil(() -> gameAdapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        // With text placed before the first brace, the served document no longer parses, so the
        // next page request fails.
        serveDataWith("{", "not json {");
        gameAdapter.getLoadMoreModule().loadMoreToLoading();
        runUntil(() -> gameAdapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        // The failed page must end in Fail rather than any other status.
        assertEquals(LoadMoreStatus.Fail, gameAdapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void cplGoOpensTheDetailWhichDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // 100,000 bytes follow (byte)(i*7); index 37, for example, gives 259, which wraps to 3, so
        // a truncated or reordered download fails the byte comparison.
        byte[] apk = new byte[100_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        // A separate local HTTP server serves the package, so the download goes over a real
        // socket.
        HttpServer files = TestFixtures.serveFile("/cpl.apk", apk);
        try {
            // The port is read back from the server, so the URL works with whichever free port it
            // got.
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/cpl.apk";
            // the app's detail (GameV2Bean) is read from the top of the server's document
            serveDataWith("{\n", "{\n  \"packageUrl\": \"" + url + "\", \"productName\": \"Lucky Farm\",\n");
            startHome();
            // Item type 8 selects the CPL module; its nested list is laid out before the first
            // app's tvGo is tapped.
            View cpl = row(firstOf(GameModuleItem.class, 8));
            RecyclerView apps = cpl.findViewById(R.id.rvGameList);
            layout(apps);
            started(home, "");
            apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvGo).performClick();

            Intent[] install = new Intent[1];
            // Waits for the installer start, which is matched by action because that intent names
            // no component.
            runUntil(() -> (install[0] = started(home, Intent.ACTION_VIEW)) != null);
            assertNotNull("the finished download goes to the installer", install[0]);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            // The package-archive MIME type is what routes the intent to the system installer.
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The expected file is the product name with its space turned into an underscore,
            // under the app's files directory.
            File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/Lucky_Farm.apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            // Stopping with no delay frees the port even when an assertion above failed.
            files.stop(0);
        }
    }
}
