package com.app

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideAppStoreAuditBinding

/**
 * The overlay of a game without a reward UI of its own: the "more" button, and the task reward of each
 * successful sync posted to [rewardLiveData] for the host.
 */
class OutsideTaskRewardItem(
    context: Context,
    name: String,
    private val listener: ActionCallback
) : AuditViewBase(context, name) {

    data class TaskReward(val amountValue: Double, val taskId: Int, val level: Int, val count: Int)

    val rewardLiveData = MutableLiveData<TaskReward>()

    override fun bind(group: ViewGroup, sm: SessionConfig2) {
        val cn = WanGameCustomOutsideAppStoreAuditBinding.inflate(LayoutInflater.from(context), group, true)
        cn.ivMore.setImageResource(R.mipmap.wan_game_business_img_more)
        ClickUtils.applySingleDebouncing(cn.ivMore) { listener.onAction() }
    }

    override fun onSyncTaskSuccess(game: SessionConfig2, result: ScoreResult) {
        if (!result.enabled) return
        val task = result.primaryTask
        rewardLiveData.value = TaskReward(task.taskValue.toDoubleOrNull() ?: 0.0, task.id, result.level, result.count)
    }

    fun interface ActionCallback {
        fun onAction()
    }
}
