package com.daltatix.yhyyb.game.bussiness.activity.reset;

import static com.daltatix.yhyyb.TestLooper.runUntil;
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
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.app.EmbedGameManager;
import com.app.MmkvHolder;
import com.daltatix.yhyyb.game.bussiness.R;
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import backend.BackendStandIn;
import com.tencent.mmkv.MMKV;

/**
 * The reset page, opened as the H5 page's call opens it, lists the records the server sends, refuses a selection beyond
 * the remaining count and, once the reset is confirmed with the server, clears the chosen game's stored data; a page
 * that fails shows as a failed load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameResetPageTest {

    @After
    public void backToTheSharedDocument() {
        System.clearProperty("backend.data");
    }


    /** Has the backend stand-in answer with [json] from now on. */
    private static void serve(String json) throws Exception {
        File f = File.createTempFile("reset", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", f.getPath());
    }

    @Test
    public void listsTheRecordsRefusesTooManyAndConfirmedResetClearsTheGame() throws Exception {
        BackendStandIn.startOnce();
        // the game's storage as the SDK opens it (the SDK keeps the application it was first started with)
        MMKV store101 = MmkvHolder.INSTANCE.getStorage(GameBusinessSdk.INSTANCE.getApp(), "101", "");
        MMKV store102 = MmkvHolder.INSTANCE.getStorage(GameBusinessSdk.INSTANCE.getApp(), "102", "");
        store101.putString("level", "9");
        store102.putString("level", "4");

        // The keys are hidden (all ""), so one document can't hold the remaining count and the records: the first
        // page's answer gives the count (1), the next page's the records.
        serve("{\"\": 1}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EmbedGameManager.getInstance().resetPage();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(GameResetActivity.class.getName(), open.getComponent().getClassName());
        GameResetActivity page = Robolectric.buildActivity(GameResetActivity.class, open).setup().get();
        TextView remaining = page.findViewById(R.id.tv2);
        runUntil(() -> remaining.getText().toString().contains("1"));

        serve("{\"\": {\"\": [{\"\": \"101\"}, {\"\": \"102\"}]}}");
        RecyclerView list = page.findViewById(R.id.rvGameList);
        GameResetListAdapter adapter = (GameResetListAdapter) list.getAdapter();
        adapter.getLoadMoreModule().loadMoreToLoading();
        runUntil(() -> adapter.getData().size() == 2);
        assertEquals(2, adapter.getData().size());
        assertEquals("101", adapter.getData().get(0).getItem().getProductId());

        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(adapter.getData().get(0).isSelected());
        assertTrue("one reset left: the second pick is refused", !adapter.getData().get(1).isSelected());

        page.findViewById(R.id.tvReset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = page.getWindow().getDecorView().findViewById(R.id.tvConfirm);
        assertNotNull("the confirm dialog lists the pick", confirm);
        confirm.performClick();
        runUntil(() -> store101.getString("level", "").isEmpty());
        assertTrue("the confirmed game's data is cleared", store101.getString("level", "").isEmpty());
        assertEquals("the other game's stays", "4", store102.getString("level", ""));

        // a failed page is shown as a failed load, not as an empty page with more to come
        serve("not json");
        adapter.getLoadMoreModule().loadMoreToLoading();
        runUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(LoadMoreStatus.Fail, adapter.getLoadMoreModule().getLoadMoreStatus());
        assertEquals(2, adapter.getData().size());
    }
}
