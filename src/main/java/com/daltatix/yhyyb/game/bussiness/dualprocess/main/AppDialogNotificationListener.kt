/*
 * Routes app dialog notifications from the SDK listener to the game container fragment that owns
 * them. Each callback that carries a tag first checks that the fragment still has a view, that its
 * game has loaded, and that it has both a context and a UI builder. It then requires the tag to
 * equal context.toString(), the same token the fragment uses for its Koin scope and services. Only
 * then does it pass the event to the builder type that handles it. onSessionReset skips these
 * checks and acts on whichever fragment receives it.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import com.app.AppDialogCallback
import com.app.resolveService
import com.app.OutsideTaskRewardItem as TaskRewardAuditItem
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue

class AppDialogNotificationListener(
    private val fragment: GameBusinessFragment
) : AppDialogCallback {

    /**
     * 接收消息回调。
     *
     * @param message 消息内容。
     */
    override fun onMessage(message: String) {
    }

    /**
     * 奖励结果回调，仅处理当前容器的通知。
     *
     * @param success 奖励结果。
     * @param tag 容器标识。
     */
    override fun onRewardResult(success: Boolean, tag: String) {
        // Checking the view first drops notifications that arrive while the fragment has no view.
        if (fragment.view == null) {
            return
        }
        if (!fragment.bGameLoaded) {
            return
        }
        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        // A notification tagged for another container, such as one carrying a different activity's
        // toString(), stops here.
        if (tag != context.toString()) {
            return
        }
        // Only the enhanced red packet builder reacts to reward results, and it gets the proxy's
        // current game, which may be null.
        if (uiBuilder is EnhancedRedPacketOutsideGameUIBuilder) {
            val currentGame = fragment.bridgeInterfaceProxy.currentGame
            uiBuilder.handleRewardFinish(currentGame, success)
        }
    }

    /**
     * 进度更新回调，仅处理当前容器的通知。
     *
     * @param progress 进度。
     * @param tag 容器标识。
     */
    override fun onProgressUpdate(progress: Double, tag: String) {
        if (fragment.view == null) {
            return
        }
        if (!fragment.bGameLoaded) {
            return
        }
        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        if (tag != context.toString()) {
            return
        }
        if (uiBuilder is RedPacketOutsideGameUIBuilder) {
            uiBuilder.setProgress(progress)
        }
    }

    /**
     * 重置会话。
     */
    override fun onSessionReset() {
        val context = fragment.context ?: return
        // Releases the controller registered under this container's token, stops the builder, and
        // resumes the bridge that the red packet builder's onDismiss paused. None of the loaded,
        // view or tag checks apply here.
        val controller = resolveService(context.toString())
        controller?.release()
        val uiBuilder = fragment.uiBuilder
        uiBuilder?.onStop()
        fragment.bridgeInterfaceProxy.resumeBridge()
    }

    /**
     * 更新竞速赛道状态，仅处理当前容器的通知。
     *
     * @param tag 容器标识。
     */
    override fun onSpeedPassState(
        available: Boolean,
        race: Boolean,
        completed: Boolean,
        record: Boolean,
        tag: String
    ) {
        if (fragment.view == null) {
            return
        }
        if (!fragment.bGameLoaded) {
            return
        }
        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        if (tag != context.toString()) {
            return
        }
        // For the task reward item, any one of race, completed or record marks the container's
        // event queue completed, and available alone does nothing. The red packet builder releases
        // its events whatever the flags are.
        if (uiBuilder is TaskRewardAuditItem) {
            if (race || completed || record) {
                val eventQueues = getGameEventQueue(context.toString())
                eventQueues?.eventCompleted()
            }
        } else if (uiBuilder is RedPacketOutsideGameUIBuilder) {
            uiBuilder.releaseEvents()
        }
    }

    /**
     * 更新红包状态，仅处理当前容器的通知。
     *
     * @param active 是否激活。
     * @param tag 容器标识。
     */
    override fun onRedPacketState(active: Boolean, tag: String) {
        if (fragment.view == null) {
            return
        }
        if (!fragment.bGameLoaded) {
            return
        }
        val context = fragment.context ?: return
        val uiBuilder = fragment.uiBuilder ?: return
        if (tag != context.toString()) {
            return
        }
        if (uiBuilder is RedPacketOutsideGameUIBuilder) {
            val currentGame = fragment.bridgeInterfaceProxy.currentGame
            uiBuilder.onStop(currentGame, active)
        }
    }
}
