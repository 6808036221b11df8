/*
 * A draggable piggy-bank widget that shows a stored red packet amount and animates adding to it or
 * breaking the bank. The amount is kept in GamePrefs under the session name set by initial, so
 * initial must run before the amount is read or written. autoAddMoney and
 * updateTaskRewardOnFinishTask each build an AnimatorSet, playing the fly animation first, and
 * keep it in runningUpgradeAnimatorSet until it ends. GameLifecycleEvent messages, received only
 * between show and hide, pause, resume or start that set. Touches go to DragViewHelper first, and
 * onLayout keeps its touch area on the piggy.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.DragViewHelper
import com.app.GameLifecycleEvent
import com.app.GamePrefs
import com.app.GameTaskReward
import com.app.SessionConfig2
import com.app.StringDecoder
import org.greenrobot.eventbus.EventBus
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding

import kotlin.math.ceil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EnhancedRedPacketPiggyBankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        // 自动添加金额的累计进度阈值
        private const val AUTO_ADD_MONEY_3_MAX_THRESHOLD = 0.3f
        private const val AUTO_ADD_MONEY_7_MAX_THRESHOLD = 0.7f

        // 默认最大自动添加金额比例的分割数
        private const val DEFAULT_AUTO_ADD_MONEY_SEGMENTATION = 20
    }

    /**
     * Inflates the layout into this view, then binds to the inflated children.
     */
    private val binding: WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding = run {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_piggy_bank, this)
        WanGameBusinessLayoutEnhancedRedpacketPiggyBankBinding.bind(this)
    }

    private val dragViewHelper: DragViewHelper =
        object : DragViewHelper(context, listOf(StringDecoder.decode("")), false) {
            override fun onDragFinished(params: FrameLayout.LayoutParams) {
            }

            override fun onDragCancel() {
            }

            override fun onDragStart() {
            }

            // Recomputes this view's layout params from the helper on each move and applies them
            // only when the helper returns non-null.
            override fun onDragMove() {
                calculateLayoutParams(width, height, layoutParams)?.run { layoutParams = this }
            }
        }

    /**
     * 正运行的升级动画
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    /**
     * 游戏生命周期&广告是否显示中
     */
    private var isGameLifecycleAndAdShowShowing = false

    /**
     * 业务方id
     */
    private var gameAppId = ""

    /**
     * 自动添加金额时播音效
     */
    var autoAddMoneyPlaySound = true

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Keeps the helper's touch rectangle equal to the piggy animation's bounds after every
        // layout.
        dragViewHelper.touchRect()
            .set(binding.laPiggy.left, binding.laPiggy.top, binding.laPiggy.right, binding.laPiggy.bottom)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // For a non-null event the result comes from the drag helper; the superclass dispatch is
        // reached only when ev is null or the helper yields null.
        return ev?.run { dragViewHelper.handleTouchEvent(this) } ?: super.dispatchTouchEvent(ev)
    }

    fun initial(sessionConfig: SessionConfig2, task: GameTaskReward) {
        gameAppId = sessionConfig.name
        // reset leaves the tips blank, so the tips are set again after it.
        reset()
        binding.tvBottomTips.text = getBottomTips(task)
    }

    fun locate() {
        // Posted so the parent's size is known after layout; for example a parent 1000 px tall
        // gives a top margin of 458 px.
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.run {
                leftMargin = dragViewHelper.parentWidth() - context.resources.getDimensionPixelSize(R.dimen.wan_dp_91)
                topMargin = (dragViewHelper.parentHeight() * 0.45897436f).toInt()
                layoutParams = this
            }
        }
    }

    /**
     * 在任务完成时更新任务奖励
     */
    fun updateTaskRewardOnFinishTask(task: GameTaskReward, onComplete: () -> Unit) {
        updateTaskReward(task)
        // The amount is set to 1 right after the break animation is created, so the break's end
        // listener shows 1 once it finishes.
        breakPiggy(task, onComplete)
        setCurrentRedPacket(1f)
    }

    private fun reset() {
        binding.laPiggy.progress = 0f
        binding.laRedPacketFly.progress = 0f
        // Shows the stored amount truncated to an integer.
        binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
        binding.tvBottomTips.text = ""
    }

    private fun breakPiggy(task: GameTaskReward, onComplete: () -> Unit) {
        val createRedPacketFlyAnim = createRedPacketFlyAnim()
        val createBreakPiggyAnim = createBreakPiggyAnim()
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                runningUpgradeAnimatorSet = null
                onComplete()
            }
        })
        // The fly animation runs first, then the break; the end listener clears the running set
        // and then calls onComplete.
        animatorSet.playSequentially(createRedPacketFlyAnim, createBreakPiggyAnim)
        // While inactive the set is only stored; animationStart starts it on the next active
        // event.
        if (!isGameLifecycleAndAdShowShowing) animatorSet.start()
        runningUpgradeAnimatorSet = animatorSet
    }

    private fun createBreakPiggyAnim(): Animator {
        // Drives the piggy animation from 0 to 1 over that animation's own duration.
        return ValueAnimator.ofFloat(0f, 1f)
            .apply {
                duration = binding.laPiggy.duration
                addUpdateListener { animator ->
                    (animator.animatedValue as? Float ?: 0f).also(binding.laPiggy::setProgress)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The amount is hidden while the bank breaks and shown again at the end
                        // with progress reset to 0.
                        binding.tvRedPacket.text = ""
                    }
                })
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.laPiggy.progress = 0f
                        binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
                    }
                })
            }
    }

    /**
     * 根据任务奖励获取底部提示
     */
    private fun getBottomTips(task: GameTaskReward): String {
        // A null reward config gives empty tips; task types other than 1 and 2 also give empty
        // tips.
        val taskReward = task.rewardConfig() ?: return ""
        var tips = ""
        when (task.taskType()) {
            1 -> {
                val taskStart = task.startProgress()
                val taskProgress = task.currentProgress()
                val maxProgress = taskReward.maxProgress()
                val devidedCount = task.dividedCount()
                // Type 1 has three cases: one step before maxProgress, at the start progress, and
                // otherwise. For example maxProgress 10, current 3 and divided count 2 give 10 - 3
                // - 2 = 5.
                tips = if (taskProgress == maxProgress - 1) {
                    StringDecoder.decode("")
                } else {
                    if (taskProgress == taskStart) {
                        StringDecoder.decode("") + (maxProgress - devidedCount) + ""
                    } else {
                        StringDecoder.decode("") + (maxProgress - taskProgress - devidedCount) + ""
                    }
                }
            }
            2 -> tips = taskReward.bottomTips()
        }
        return tips
    }

    /*
         * 当前累计的金额
         */
    private fun getCurrentRedPacket(): Float {
        // Keyed by gameAppId, so each session name has its own stored amount.
        return GamePrefs.instance.getStoredFloat(gameAppId)
    }

    /**
     * 当前累计的金额
     */
    private fun setCurrentRedPacket(value: Float) {
        GamePrefs.instance.putStoredFloat(value, gameAppId)
    }

    private fun createRedPacketFlyAnim(playSound: Boolean = true): Animator {
        return ValueAnimator.ofFloat(0f, 1f)
            .apply {
                // Plays the fly animation once from 0 to 1, then returns it to 0 so the next run
                // starts from the beginning.
                duration = binding.laRedPacketFly.duration
                addUpdateListener { animator ->
                    (animator.animatedValue as? Float ?: 0f).also(binding.laRedPacketFly::setProgress)
                }
                addListener(PlaySoundAnimatorListener(playSound, this@EnhancedRedPacketPiggyBankView))
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.laRedPacketFly.progress = 0f
                    }
                })
            }
    }

    fun updateTaskReward(task: GameTaskReward) {
        binding.tvBottomTips.text = getBottomTips(task)
    }

    fun hide() {
        // Stops lifecycle events; an animator set already paused stays paused until another event
        // resumes it.
        EventBus.getDefault().unregister(this)
    }

    fun show() {
        // Registers only when not yet registered, so repeated calls are harmless.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: GameLifecycleEvent) {
        isGameLifecycleAndAdShowShowing = !message.isActive()
        if (message.isActive()) {
            animationStart()
        } else {
            animationStop()
        }
    }

    private fun animationStart() {
        runningUpgradeAnimatorSet?.run {
            // A paused set is resumed; a set that was stored while inactive and never started is
            // started here.
            if (isPaused) {
                resume()
            } else if (!isStarted) {
                start()
            }
        }
    }

    private fun animationStop() {
        runningUpgradeAnimatorSet?.run {
            // Only a started set is paused; an unstarted one waits for animationStart.
            if (isStarted) {
                pause()
            }
        }
    }

    /**
     * 在任务完成时更，无动画，直接无动画更新任务奖励
     */
    fun updateTaskRewardOnFinishTaskNoAnim(task: GameTaskReward) {
        updateTaskReward(task)
        // Stores 1 at once without the fly or break animations.
        setCurrentRedPacket(1f)
    }

    /**
     * 自动添加金额
     */
    fun autoAddMoney(task: GameTaskReward, onComplete: () -> Unit) {
        val addMoney = calculateAutoAddMoney(task)
        // A zero result skips both the save and the animation and completes at once.
        if (addMoney <= 0f) {
            onComplete()
            return
        }
        // Rounded up so the stored amount grows by whole units; for example 6.2 adds 7.
        val addRedPacket = ceil(addMoney)
        // The new amount is saved before the animation, so it is kept even if the animation never
        // starts.
        setCurrentRedPacket(getCurrentRedPacket() + addRedPacket)
        val createRedPacketFlyAnim = createRedPacketFlyAnim(autoAddMoneyPlaySound)
        val createAutoAddMoneyTextAnim = createAutoAddMoneyTextAnim(addRedPacket.toInt())
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                runningUpgradeAnimatorSet = null
                onComplete()
            }
        })
        animatorSet.playSequentially(createRedPacketFlyAnim, createAutoAddMoneyTextAnim)
        if (!isGameLifecycleAndAdShowShowing) animatorSet.start()
        runningUpgradeAnimatorSet = animatorSet
    }

    /**
     * @param addMoney 自动添加的金额
     */
    private fun createAutoAddMoneyTextAnim(addMoney: Int): Animator {
        val fontMetrics = binding.tvAddMoney.paint.fontMetrics
        val fontHeight = fontMetrics.run { bottom - top }
        // Moves the text up by the container height less one line of text; for example a 60 px
        // container with 20 px of text gives -40.
        val translationY = (binding.flAddMoney.height - fontHeight) * -1f
        val moveAnim =
            ObjectAnimator.ofFloat(binding.tvAddMoney, StringDecoder.decode(""), 0f, translationY)
                .apply {
                    duration = 300
                }
        // Holds still for 300 ms after the move.
        val stopAnim =
            ValueAnimator.ofFloat(0f, 0f)
                .apply {
                    duration = 300
                }
        return AnimatorSet()
            .apply {
                interpolator = AccelerateDecelerateInterpolator()
                playSequentially(moveAnim, stopAnim)
                play(moveAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        binding.tvAddMoney.text = "+$addMoney"
                        binding.tvAddMoney.visibility = View.VISIBLE
                        // The stored amount already includes the increase, so the total updates as
                        // the "+N" text appears after the fly animation.
                        binding.tvRedPacket.text = getCurrentRedPacket().toInt().toString()
                    }
                })
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hides the text and returns it to its starting offset so the next run
                        // starts from the bottom.
                        binding.tvAddMoney.text = ""
                        binding.tvAddMoney.visibility = View.INVISIBLE
                        binding.tvAddMoney.translationY = 0f
                    }
                })
            }
    }

    /**
     * 计算自动添加的金额（可能为0）
     *
     * @param task 任务
     */
    private fun calculateAutoAddMoney(task: GameTaskReward): Float {
        val taskReward = task.rewardConfig() ?: return 0f
        return when (task.taskType()) {
            1 -> {
                // The base gold is raised to at least 200.
                val baseGold = taskReward.baseGold().takeIf { it >= 200 } ?: 200
                val taskStart = task.startProgress()
                val taskProgress = task.currentProgress()
                val maxProgress = taskReward.maxProgress()
                val taskTotalCount = taskProgress - taskStart + 1

                // The cap grows with the steps done. For example start 0, current 4, maxProgress
                // 10 and base 200 give 5 * 200 / 10 = 100.
                val maxRedPacket = taskTotalCount * (baseGold.toFloat() / (maxProgress - taskStart))//最大红包
                val currentRedPacket = getCurrentRedPacket()//当前红包
                if (currentRedPacket >= maxRedPacket) {//不添加
                    return 0f
                }
                // With a cap of 100 and a stored amount of 20 the progress is 0.2, which falls in
                // the first band.
                val progress = currentRedPacket / maxRedPacket
                when {
                    progress >= 0f && progress < AUTO_ADD_MONEY_3_MAX_THRESHOLD -> {
                        val addRatio = maxRedPacket / DEFAULT_AUTO_ADD_MONEY_SEGMENTATION
                        val minAdd = addRatio - 1
                        // The range width is addRatio + 1 - minAdd + 1 = 3, so with addRatio 5 the
                        // result lies in [4, 7), and never below 1.
                        val addMoney = (minAdd + Math.random() * (addRatio + 1 - minAdd + 1)).toFloat()
                        if (addMoney < 1f) 1f else addMoney
                    }
                    progress >= AUTO_ADD_MONEY_3_MAX_THRESHOLD && progress < AUTO_ADD_MONEY_7_MAX_THRESHOLD -> {
                        val addRatio = maxRedPacket / DEFAULT_AUTO_ADD_MONEY_SEGMENTATION
                        val minAdd = addRatio - 1
                        val addMoney = (minAdd + Math.random() * (addRatio + 1 - minAdd + 1)).toFloat()
                        if (addMoney < 1f) 1f else addMoney
                    }
                    progress >= AUTO_ADD_MONEY_7_MAX_THRESHOLD -> {
                        1f
                    }
                    else -> {
                        0f
                    }
                }
            }
            2 -> {
                val baseGold = taskReward.baseGold().takeIf { it >= 200 } ?: 200
                // For type 2 the cap is the base gold alone, not scaled by task progress.
                val maxRedPacket = baseGold.toFloat()//最大红包（即基底金额
                val currentRedPacket = getCurrentRedPacket()//当前红包
                if (currentRedPacket >= maxRedPacket) {//不添加
                    return 0f
                }
                val progress = currentRedPacket / maxRedPacket

                when {
                    progress >= 0f && progress < AUTO_ADD_MONEY_3_MAX_THRESHOLD -> {
                        val addRatio = maxRedPacket / DEFAULT_AUTO_ADD_MONEY_SEGMENTATION
                        val minAdd = addRatio - 1
                        val addMoney = (minAdd + Math.random() * (addRatio + 1 - minAdd + 1)).toFloat()
                        if (addMoney < 1f) 1f else addMoney
                    }
                    progress >= AUTO_ADD_MONEY_3_MAX_THRESHOLD && progress < AUTO_ADD_MONEY_7_MAX_THRESHOLD -> {
                        val addRatio = maxRedPacket / DEFAULT_AUTO_ADD_MONEY_SEGMENTATION
                        val minAdd = addRatio - 1
                        val addMoney = (minAdd + Math.random() * (addRatio + 1 - minAdd + 1)).toFloat()
                        if (addMoney < 1f) 1f else addMoney
                    }
                    progress >= AUTO_ADD_MONEY_7_MAX_THRESHOLD -> {
                        // For example base 200 and stored 150 give progress 0.75, so only 1 is
                        // added.
                        1f
                    }
                    else -> {
                        0f
                    }
                }
            }
            else -> 0f
        }
    }
}
