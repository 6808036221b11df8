/*
 * Shows a floating red-packet progress view in a game slot and keeps it in step with the task data
 * that arrives from the session. bindView inflates the layout and wires a debounced "more" button.
 * onAttach takes the first task from the timing's config, and onScoreUpdated pushes each later
 * response into the float view. currentResponse and progress are shared by these paths and by
 * setProgress. Score updates, session updates, onStop and releaseEvents end by calling
 * eventCompleted on the inherited eventQueue, though some score branches call it only from the
 * float view's update callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.app.AppLogger
import com.app.AuditViewBase
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.GamePrefs
import com.app.ScoreResult
import com.app.SessionConfig
import com.app.SessionData
import com.app.RedPacketTaskInfo
import com.app.StringDecoder
import com.app.Timing
import com.app.UiState
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideRedpacketBinding
import com.daltatix.yhyyb.game.bussiness.widget.RedPacketProcessProgressView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 游戏外置红包UI构建器，显示红包浮窗进度
 */
class RedPacketOutsideGameUIBuilder(
    context: Context, tag: String, private val listener: ActionListener
) : AuditViewBase(context, tag) {

    /**
     * Defaults describe a result with no reward and an empty source.
     */
    data class RedPacketResult(
        val isGetRewards: Boolean = false, val rewards: Double = 0.0, val from: String = ""
    )

    val stateLiveData = MutableLiveData<UiState.Content>()
    val resultLiveData = MutableLiveData<RedPacketResult>()

    /**
     * Set from the config's extraInfo on attach, and replaced by the score's tertiaryTask when a
     * reward is paid.
     */
    private var pendingTask: SessionConfig.TaskInfo? = null
    private var binding: WanGameCustomOutsideRedpacketBinding? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Passed as realRedBagBalance on every float update. setProgress, onAttach and each new score
     * response overwrite it.
     */
    private var progress: Double = 0.0
    /**
     * Stays null until onAttach finds a redPacketTask. While it is null, setProgress,
     * onScoreUpdated and resetRewardState return early and getCurrentIndex gives -1.
     */
    private var currentResponse: RedPacketTaskInfo? = null
    /**
     * Limits onAttach's setup to the first attach, so later attaches keep the current state.
     */
    private var firstAttach = true

    private fun resetRewardState() {
        val data = currentResponse ?: return
        // Tips are cleared only when count is at least 1. When count is 0, stateLiveData keeps its
        // value.
        if (data.count >= 1) {
            stateLiveData.value = UiState.Content(showTips = false, tips = "")
        }
    }

    private fun clearEventQueue() {
        eventQueue?.eventCompleted()
    }

    /**
     * Initializes the view with the stored progress, shows it, then updates it without animation.
     * The show callback may clear the tips.
     */
    private fun showFloat(cn: RedPacketTaskInfo, isShowTips: Boolean) {
        binding?.vRedPacketFloat?.initial(cn, progress)
        binding?.vRedPacketFloat?.show {
            resetRewardState()
        }
        binding?.vRedPacketFloat?.update(
            cn, null, RedPacketProcessProgressView.RedPacketUpdateParams(
                false, isShowTips, realRedBagBalance = progress
            )
        ) {}
    }

    fun releaseEvents() {
        clearEventQueue()
    }

    fun setProgress(value: Double) {
        progress = value
        // Progress is stored even before a response exists, so a later showFloat starts from it.
        val data = currentResponse ?: return
        binding?.vRedPacketFloat?.update(
            data, null, RedPacketProcessProgressView.RedPacketUpdateParams(
                false, realRedBagBalance = value
            )
        ) {}
    }

    override fun bindView(group: ViewGroup, timing: Timing) {
        binding =
            WanGameCustomOutsideRedpacketBinding.inflate(LayoutInflater.from(context), group, true)
        binding?.vRedPacketFloat?.locate()
        binding?.ivMore?.let { ivMore ->
            ClickUtils.applySingleDebouncing(ivMore) {
                val index = getCurrentIndex()
                // A hidden reward and a missing response both send an empty text to the listener.
                val text = currentResponse?.let { response ->
                    if (response.isRewardHidden) "" else response.text
                } ?: ""
                listener.onRewardReceived(text, index)
                val json = JSONObject()
                json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                // The index is added only when getCurrentIndex gives 0 or more, which needs a
                // response with status 1.
                if (index >= 0) json.put(StringDecoder.decode(""), index)
                json.put(StringDecoder.decode(""), timing.name)
                json.put(StringDecoder.decode(""), timing.label)
                EventTracker2.track(StringDecoder.decode(""), json)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun onAttach(timing: Timing) {
        if (!firstAttach) return
        firstAttach = false
        // The float is hidden before the config check, so it stays hidden when there is no
        // redPacketTask.
        binding?.vRedPacketFloat?.hide()
        val cn = timing.config?.redPacketTask ?: return
        currentResponse = cn
        pendingTask = timing.config?.extraInfo
        progress = cn.progress
        val currentTime = System.currentTimeMillis()
        if (cn.isRewarding) {
            AppLogger.e(StringDecoder.decode(""))
            // The flag is cleared after the toast, so the toast shows at most once until the flag
            // is set again for that timing name.
            if (GamePrefs.getStoredFlagThree(timing.name)) {
                DimenUtils.showToast(
                    context, cn.header + StringDecoder.decode("") + cn.text
                )
                GamePrefs.putStoredFlagThree(false, timing.name)
            }
            showFloat(cn, false)
        } else {
            AppLogger.e(StringDecoder.decode(""))
            showFloat(cn, false)
        }
        // The attach time is stored under the timing name in both branches.
        GamePrefs.putStoredLong(currentTime, timing.name)
    }

    override fun onSessionUpdated(timing: Timing, data: SessionData) {
        super.onSessionUpdated(timing, data)
        clearEventQueue()
    }

    override fun onScoreUpdated(timing: Timing, score: ScoreResult) {
        super.onScoreUpdated(timing, score)
        val cn = score.settings
        val oldResponse = currentResponse ?: return
        // A status-1 response with the same index as the stored one counts as a repeat. State is
        // left alone and only the queue is released.
        if (cn.status == 1 && cn.index == oldResponse.index) {
            AppLogger.e("${StringDecoder.decode("")}${cn.index}")
            clearEventQueue()
            return
        }
        val rewarded = cn.isRewarded

        // Response and progress are replaced before branching, so the delayed coroutine and the
        // toast below read the new values.
        currentResponse = cn
        progress = cn.progress
        if (rewarded) {
            AppLogger.e("${StringDecoder.decode("")}${cn.index}${StringDecoder.decode("")}${oldResponse.total}")
            DimenUtils.showToast(context, "${StringDecoder.decode("")}${cn.rewardAmount}")
            pendingTask = score.tertiaryTask
            // The animated reward update runs 300 ms later on the main scope, and onDestroy
            // cancels it. The queue is released below without waiting for it.
            scope.launch {
                delay(300)
                binding?.vRedPacketFloat?.update(
                    cn, null, RedPacketProcessProgressView.RedPacketUpdateParams(
                        needAnim = true,
                        shouldAddReward = true,
                        rewardAmount = cn.rewardAmount,
                        realRedBagBalance = progress
                    )
                ) {}
            }
            val latest = currentResponse
            if (latest != null && !latest.isRewardHidden) {
                DimenUtils.showToast(
                    context, latest.header + StringDecoder.decode("") + latest.text
                )
            }
            clearEventQueue()
        } else {
            // This branch is the last step. For example, with total 5, index 4 and status 1 it
            // shows the text toast. The queue is released only when the update callback runs.
            if (cn.status == 1 && cn.index == cn.total - 1) {
                AppLogger.e("${StringDecoder.decode("")}${cn.index}${StringDecoder.decode("")}${cn.total}")
                DimenUtils.showToast(context, "${StringDecoder.decode("")}${cn.text}")
                binding?.vRedPacketFloat?.update(
                    cn, oldResponse,
                    RedPacketProcessProgressView.RedPacketUpdateParams(realRedBagBalance = progress)
                ) {
                    clearEventQueue()
                }
            } else {
                // Every other non-rewarded response gets an update with the first parameter true
                // and tips off, comparing against oldResponse.
                AppLogger.e(StringDecoder.decode(""))
                binding?.vRedPacketFloat?.update(
                    cn, oldResponse,
                    RedPacketProcessProgressView.RedPacketUpdateParams(
                        true, false, realRedBagBalance = progress
                    )
                ) {
                    clearEventQueue()
                }
            }
        }
    }

    fun getCurrentIndex(): Int {
        // Gives the index only when status is 1. For example, status 1 with index 2 gives 2, while
        // status 0 or no response gives -1.
        return if (currentResponse?.status != 1) -1 else currentResponse?.index ?: -1
    }

    fun onStop(timing: Timing?, isSwitchBackground: Boolean) {
        clearEventQueue()
    }

    /**
     * The click handler in bindView calls onRewardReceived with the visible text and
     * getCurrentIndex.
     */
    interface ActionListener {
        fun onDismiss()
        fun onRewardReceived(text: String, index: Int)
    }
}
