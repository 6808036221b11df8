package com.daltatix.yhyyb.game.bussiness.container;

import static com.daltatix.yhyyb.TestLooper.nextStarted;
import static com.daltatix.yhyyb.TestFixtures.setConfig;
import static com.daltatix.yhyyb.TestLooper.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.app.RedPacketTaskInfo;
import com.daltatix.yhyyb.embedded_game.GameRewardDetailFragment;
import com.daltatix.yhyyb.game.bridge.WebBridgeAnswerTest;
import com.daltatix.yhyyb.game.bussiness.R;
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp;
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue;
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueueKt;
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView;
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketSidebarEnter;
import com.lanmelor.Timing;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A reward an open game reports opens the app's dialog, and the dialog's answer reaches the game's overlay through
 * GameBusinessSdk's listener. The game's type and task sit under hidden keys of the server's game info, which the
 * backend stand-in can't set: each case sets them on the game info the server answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRewardTest {

    /** Two interstitial events queued as the ad support queues them: the first shows until the dialog's close. */
    private static void assertItsCloseMovesTheQueueOn(GameContainerFragment page, DialogFragment dialog) {
        GameEventQueue queue = GameEventQueueKt.getGameEventQueue(page.requireActivity().toString());
        List<String> shown = new ArrayList<>();
        for (String position : new String[]{"a", "b"}) {
            queue.addEvent(new ShowInteractionAdEvent(page.requireActivity(), position, (act, pos, finish) -> {
                shown.add(pos);
                return Unit.INSTANCE;
            }));
        }
        assertEquals(List.of("a"), shown);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the dialog's close reached the overlay: its queue moved on", List.of("a", "b"), shown);
    }

    private static DialogFragment shown(GameContainerFragment page, Class<?> dialog) throws InterruptedException {
        FragmentManager fm = page.requireActivity().getSupportFragmentManager();
        runUntil(() -> fm.findFragmentByTag(dialog.getSimpleName()) != null);
        return (DialogFragment) fm.findFragmentByTag(dialog.getSimpleName());
    }

    @After
    public void serveTheSharedData() {
        System.clearProperty("backend.data");
    }

    @Test
    public void aRedPacketGamesRewardOpensTheRewardDialogWhoseCloseMovesTheGameOn() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        setConfig(game, "autoPlay", true);
        // a red-packet task that has counted one reward
        setConfig(game, "redPacketTask", RedPacketTaskInfo.parser.INSTANCE.parse(new JSONObject().put("", 1), 0));
        page.onRequestGameSuccess(game);
        page.finishGameLaunch();
        // a tap on the float reports its reward state (the drag helper's tap needs real touch timing: its onClick)
        RedPacketProcessProgressView drag = (RedPacketProcessProgressView) GameOverlayTest.find(
                page.requireActivity().getWindow().getDecorView(), RedPacketProcessProgressView.class);
        drag.getOnClick().onClick(drag);
        DialogFragment dialog = shown(page, GameRewardDetailFragment.class);
        assertNotNull("the app's reward dialog opens", dialog);

        assertItsCloseMovesTheQueueOn(page, dialog);
    }

    @Test
    public void anEnhancedRedPacketGamesRewardOpensTheWithdrawDialogWhoseCloseMovesTheGameOn() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        setConfig(game, "cached", true);
        page.onRequestGameSuccess(game);
        page.finishGameLaunch();
        View decor = page.requireActivity().getWindow().getDecorView();
        EnhancedRedPacketSidebarEnter enter = (EnhancedRedPacketSidebarEnter) GameOverlayTest.find(decor, EnhancedRedPacketSidebarEnter.class);
        enter.getOnClick().onClick(enter);
        runUntil(() -> decor.findViewById(R.id.tvWithdraw) != null);
        // the sidebar's withdraw: the overlay reports the reward
        View withdraw = decor.findViewById(R.id.tvWithdraw);
        assertNotNull("the server's quota card shows", withdraw);
        withdraw.performClick();
        DialogFragment dialog = shown(page, EnhancedRedPacketWithdrawDialogFragment.class);
        assertNotNull("the app's withdraw dialog opens", dialog);

        assertItsCloseMovesTheQueueOn(page, dialog);
    }

    @Test
    public void theDailyCashPopsGoOpensTheAppsDailyCashPage() throws Exception {
        GameContainerFragment page = WebBridgeAnswerTest.openGame();
        Timing game = page.getBridgeInterfaceProxy().getCurrentGame();
        setConfig(game, "cached", true);
        // started again as a cached game, whose bridge hands the game's score to the server
        GameContainerBridgeInterfaceProxy.Companion.loadGameOf(page.getBridgeInterfaceProxy(), game, game.getConfig());
        shadowOf(Looper.getMainLooper()).idle();
        page.finishGameLaunch();
        // the server's score answer: a daily-cash reward of 8.8 (the pops' other hidden keys read the same)
        File doc = File.createTempFile("reward", ".json");
        Files.write(doc.toPath(), "{\"\": {\"\": \"8.8\"}}".getBytes());
        System.setProperty("backend.data", doc.getPath());

        ((WebBridgeInterfaceImp) page.getBridgeInterface()).syncTask(new JSONObject().put("", "30"),
                new WebBridgeAnswerTest.Handler());
        View decor = page.requireActivity().getWindow().getDecorView();
        runUntil(() -> decor.findViewById(R.id.ivGo) != null);
        View go = decor.findViewById(R.id.ivGo);
        assertNotNull("the daily-cash pop shows", go);
        go.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(page.requireActivity());
        assertNotNull("Go opens a page", next);
        assertEquals(WzWebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
