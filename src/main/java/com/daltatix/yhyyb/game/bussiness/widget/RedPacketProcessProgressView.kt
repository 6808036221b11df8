/*
 * Displays a draggable floating red-packet widget docked at the right screen edge, showing a
 * balance, a level progress bar and two lines of bottom tip text, and animates changes to them.
 * Callers register it on the event bus with show(), place it with locate() and seed it with
 * initial(). New task states then arrive through update(), which either sets progress and tips at
 * once or builds an AnimatorSet: an optional reward flash, then the tips shrinking while the
 * progress slides, then the tips growing back. The set that update() builds is held in
 * runningUpgradeAnimatorSet, so activity pause and resume and insert-show events can pause, resume
 * or start it. dispatchTouchEvent consumes touches, dragging the view vertically by its
 * FrameLayout top margin and reporting small movements as clicks, while showSwipeLeftTips widens
 * the view leftward to reveal a tip line, holds it, then shrinks it back.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.SpanUtils
import com.app.InsertShowEvent
import com.app.Logger2
import com.app.RedPacketTaskInfo
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutRedpacketProcessProgressBinding

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.absoluteValue
import kotlin.math.ceil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedPacketProcessProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutRedpacketProcessProgressBinding
    /**
     * System pixel distance under which a finger movement counts as a tap rather than a drag;
     * compared against movement deltas in dispatchTouchEvent.
     */
    private val touchSlop: Int
    /**
     * Screen size in pixels, read once at construction; used to pin the right edge in
     * animChange2Width and to clamp and place the view in updateFloatPosition and locate.
     */
    private val mScreenWidth: Int
    private val mScreenHeight: Int

    init {
        val viewConfiguration: ViewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        // Inflating with this view as parent attaches the layout's children directly to this
        // ConstraintLayout, so the binding covers the view itself.
        val root = LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_redpacket_process_progress, this)
        binding = WanGameBusinessLayoutRedpacketProcessProgressBinding.bind(root)

        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels

        // Only a FragmentActivity context gets these lifecycle hooks; in any other context the
        // animation is not paused with the activity and unregistering is left to hide().
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    // Unregistering on destroy stops EventBus from keeping this view as a
                    // subscriber after the activity is gone, even if hide() was never called.
                    EventBus.getDefault().unregister(this@RedPacketProcessProgressView)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause(owner: LifecycleOwner) {
                    // update() reads this flag, so a set built while paused is stored but only
                    // started when onResume calls animationStart.
                    isActivityPause = true
                    animationStop()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume(owner: LifecycleOwner) {
                    isActivityPause = false
                    animationStart()
                }
            })
        }
    }

    /**
     * Resizes the view to width while moving its left margin so its right edge stays at the
     * screen's right edge; with a 1080 px screen and width 200, leftMargin becomes 880. Does
     * nothing unless the view's layout params are FrameLayout.LayoutParams.
     */
    private fun animChange2Width(width: Int) {
        val lp = layoutParams
        val flp = lp as? FrameLayout.LayoutParams
        flp?.let {
            it.width = width
            flp.leftMargin = mScreenWidth - width
            layoutParams = flp
        }
    }

    /**
     * True between ON_PAUSE and ON_RESUME; together with isInsertShowing it decides whether
     * update() may start its set immediately.
     */
    private var isActivityPause = false
    /**
     * 插屏广告是否显示
     */
    private var isInsertShowing = false

    /**
     * Resumes a paused set, or starts a set that update() stored without starting; a set that is
     * already running is left alone, and nothing happens when no set is stored.
     */
    private fun animationStart() {
        runningUpgradeAnimatorSet?.let {
            if (it.isPaused) {
                Logger2.debug(StringDecoder.decode(""))
                it.resume()
            } else {
                if (!it.isStarted) {
                    Logger2.debug(StringDecoder.decode(""))
                    it.start()
                }
            }
        }
    }

    private fun animationStop() {
        // Only a started set is paused; a set that was never started stays unstarted, so
        // animationStart can start it later.
        if (runningUpgradeAnimatorSet?.isStarted == true) {
            Logger2.debug(StringDecoder.decode(""))
            runningUpgradeAnimatorSet?.pause()
        }
    }

    /**
     * Returns a 2-second animator that drives no values and serves only as a time slot: the reward
     * label appears at its start and is hidden at its end. Returns null when params asks for no
     * reward, so update() plays only the tips set.
     */
    private fun getAddRewardAnim(params: RedPacketUpdateParams): ValueAnimator? {
        if (!params.hasShouldAddReward()) {
            return null
        }

        val valueAnimator = ValueAnimator.ofInt(0, 1)
        valueAnimator.duration = 2000L
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                binding.tvUpgradeAddReward.visibility = VISIBLE
                // Uses Kotlin's Double formatting, so a reward of 0.5 shows as "+0.5" and 1.0 as
                // "+1.0".
                binding.tvUpgradeAddReward.text = "+${params.getRewardValue()}" + ""
            }
        })

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                binding.tvUpgradeAddReward.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        return valueAnimator
    }

    /**
     * Builds the two bottom tip strings from the task status: status 1 counts remaining levels,
     * statuses 2 and 3 use the task's tipsTitle, and the second line starts with balanceText for
     * each of these. For any other status both strings keep their initial values.
     */
    private fun getBottomTips(redPacketInfo: RedPacketTaskInfo, params: RedPacketUpdateParams): Pair<String, String> {
        val balanceText = redPacketInfo.balanceText
        var tips: String = ""
        var tips2 = ""
        when (redPacketInfo.status) {
            1 -> {
                //force start has higher priority
                if (params.hasForceStartText()) {
                    // In force-start mode the count ignores the current level: totalCount 10 and
                    // offset 3 gives 7.
                    val leftLevels = redPacketInfo.totalCount - redPacketInfo.offset
                    tips = StringDecoder.decode("") + leftLevels + ""
                    tips2 = balanceText + StringDecoder.decode("")
                } else {
                    val startLevel = redPacketInfo.startLevel
                    val currentLevel = redPacketInfo.currentLevel
                    val totalCount = redPacketInfo.totalCount
                    // Three cases: the level just before the last (currentLevel == totalCount - 1)
                    // gets a fixed text; the start level counts totalCount - offset; any other
                    // level counts totalCount - currentLevel - offset, so 10 - 4 - 1 = 5.
                    tips = if (currentLevel == totalCount - 1) {
                        StringDecoder.decode("")
                    } else if (currentLevel == startLevel) {
                        StringDecoder.decode("") + (totalCount - redPacketInfo.offset) + ""
                    } else {
                        val leftLevels = totalCount - currentLevel - redPacketInfo.offset
                        StringDecoder.decode("") + leftLevels + ""
                    }
                    tips2 = balanceText + StringDecoder.decode("")
                }
            }
            2 -> {
                tips = redPacketInfo.tipsTitle
                tips2 = balanceText + StringDecoder.decode("")
            }
            3 -> {
                tips = redPacketInfo.tipsTitle
                tips2 = balanceText + StringDecoder.decode("")
            }
        }
        return Pair(tips, tips2)
    }

    /**
     * Computes the new tip texts up front, then builds a set in which the tip block shrinks to
     * scale 0 over 200 ms while the progress bar slides over 800 ms. After the shrink ends, the
     * texts are swapped and the block grows back over 200 ms, so the text change happens while the
     * block is invisible.
     */
    private fun getBottomTipsAndProgressRefreshAnim(redPacketInfo: RedPacketTaskInfo, params: RedPacketUpdateParams): AnimatorSet {
        val tips = getBottomTips(redPacketInfo, params)
        val bottomTips = tips.first
        val bottomTips2 = tips.second

        var currentProgress = 0f
        var toProgress = 0f
        // For any status other than 1 both values stay 0, so the bar animates from 0 to 0 and
        // stays empty.
        if (redPacketInfo.status == 1) {
            val startLevel = redPacketInfo.startLevel
            val currentLevel = redPacketInfo.currentLevel
            val totalCount = redPacketInfo.totalCount
            // Starting from the value the bar currently shows keeps the slide continuous with what
            // is on screen.
            currentProgress = binding.pbLevel.progress.toFloat()
            toProgress = getToProgress(startLevel, currentLevel, totalCount, redPacketInfo.offset)
        }

        val progressBarChangeAnim = ValueAnimator.ofFloat(currentProgress, toProgress)
        progressBarChangeAnim.duration = 800L
        progressBarChangeAnim.addUpdateListener {
            if (null == it) {
                return@addUpdateListener
            }
            val value = it.animatedValue
            val value2 = if (value is Float) {
                value
            } else {
                0f
            }
            binding.pbLevel.progress = value2
        }

        val scaleBottomTipsAnim1 = ValueAnimator.ofFloat(1f, 0f)
        scaleBottomTipsAnim1.duration = 200L
        scaleBottomTipsAnim1.addUpdateListener {
            val value = it.animatedValue
            val scaleFactor = if (value is Float) {
                value
            } else {
                1f
            }
            binding.llBottomTips.scaleX = scaleFactor
            binding.llBottomTips.scaleY = scaleFactor
        }

        val scaleBottomTipsAnim2 = ValueAnimator.ofFloat(0f, 1f)
        scaleBottomTipsAnim2.duration = 200L
        scaleBottomTipsAnim2.addUpdateListener {
            val value = it.animatedValue
            val scaleFactor = if (value is Float) {
                value
            } else {
                0f
            }
            binding.llBottomTips.scaleX = scaleFactor
            binding.llBottomTips.scaleY = scaleFactor
        }
        scaleBottomTipsAnim2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                binding.tvBottomTips.text = bottomTips
                binding.tvBottomTips2.text = bottomTips2
            }
        })

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleBottomTipsAnim1).with(progressBarChangeAnim)
        // Reusing scaleBottomTipsAnim1 in both play() calls anchors both links on the same node:
        // the progress slide starts with the shrink, and the grow starts when the shrink ends, so
        // the whole set lasts as long as the 800 ms slide.
        animatorSet.play(scaleBottomTipsAnim1).before(scaleBottomTipsAnim2)
        return animatorSet
    }

    /**
     * Builds a three-step set that widens the view from v1's width plus its end margin to a width
     * fitting the tip line, holds for 4 seconds, then collapses back. The wide width adds the
     * measured text, tvTips1's margins and clMorph's start margin.
     */
    private fun getSwipeLeftAnim(redPacketInfo: RedPacketTaskInfo): AnimatorSet {
        val tips = redPacketInfo.tipsTitle + "" + redPacketInfo.balanceText + StringDecoder.decode("")
        // Measures the plain concatenated text with tvTips1's paint and rounds up, so a fraction
        // of a pixel is not clipped; 231.2 px becomes 232.
        val tipMaxWidth = ceil(binding.tvTips1.paint.measureText(tips).toDouble()).toInt()
        val v1Width = binding.v1.width.plus(binding.v1.marginEnd)

        val tips1Width = tipMaxWidth.plus(binding.tvTips1.marginStart)
            .plus(binding.tvTips1.marginEnd)
        val clMorphWidth = tips1Width.plus(binding.clMorph.marginStart)
        val allWidth = v1Width.plus(clMorphWidth)

        val valueAnimator = ValueAnimator.ofInt(v1Width, allWidth)
        valueAnimator.duration = 200L
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Held per animator, so the styled text is built once, on the first frame where the
            // width exceeds vRedPacket's width, rather than on every frame.
            var tipsShown = false
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                if (null == valueAnimator) {
                    return
                }
                val value = valueAnimator.animatedValue
                val tmpValue = if (value is Int) {
                    value
                } else {
                    0
                }
                animChange2Width(tmpValue)
                if (tmpValue > binding.vRedPacket.width && !tipsShown) {
                    // Each setForegroundColor applies to the append just before it: the title is
                    // white and the balance takes a color parsed from a decoded string.
                    SpanUtils.with(binding.tvTips1)
                        .append(redPacketInfo.tipsTitle + StringDecoder.decode(""))
                        .setForegroundColor(Color.WHITE)
                        .append(redPacketInfo.balanceText)
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .create()
                    tipsShown = true
                }
            }
        })

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                binding.tvTips1.visibility = VISIBLE
            }
        })

        val valueAnimator2 = ValueAnimator.ofInt(allWidth, v1Width)
        valueAnimator2.duration = 200L
        valueAnimator2.addUpdateListener {
            val value = it.animatedValue
            val tmpValue = if (value is Int) {
                value
            } else {
                0
            }
            animChange2Width(tmpValue)
        }
        valueAnimator2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                // The tip text is hidden and cleared as the collapse starts, so it is not drawn
                // inside the narrowing view.
                binding.tvTips1.visibility = GONE
                binding.tvTips1.text = ""
            }
        })

        val animatorSet = AnimatorSet()
        // An animator from 0 to 0 with no listeners; in playSequentially it only adds a 4-second
        // hold between widening and collapsing.
        val nodeAnim = ValueAnimator.ofFloat(0f, 0f)
        nodeAnim.duration = 4000L
        animatorSet.playSequentially(
            valueAnimator,
            nodeAnim,
            valueAnimator2
        )
        return animatorSet
    }


    /**
     * Keeps the finger's grab offset inside the view: top is the finger's raw Y minus the in-view
     * Y captured at ACTION_DOWN, clamped to 0..mScreenHeight - height. A finger at 900 grabbing 40
     * px into the view gives 860; with a 1920 px screen and height 200, top cannot exceed 1720.
     */
    private fun updateFloatPosition() {
        var top = (yInScreen - yInView).toInt()
        //限制不可超出屏幕高度
        if (top < 0) {
            top = 0
        }
        if (top > mScreenHeight - height) {
            top = mScreenHeight - height
        }
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        lp.topMargin = top
        layoutParams = lp
    }

    /**
     * The upgrade set that update() builds; each call replaces it, its end listener sets it to
     * null, and animationStart and animationStop act only on it.
     */
    private var runningUpgradeAnimatorSet: AnimatorSet? = null

    /**
     * MAIN delivery runs the handler on the UI thread, where this view's animators are driven.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: InsertShowEvent) {
        // Remembered so update() does not start a new set while the insert is showing; when the
        // event reports it hidden, animationStart starts or resumes the stored set.
        isInsertShowing = event.isShowing
        if (event.isShowing) {
            animationStop()
        } else {
            animationStart()
        }
    }

    /**
     * A positive amount is truncated, not rounded, to one decimal, so 3.79 shows as "3.7"; zero or
     * a negative amount falls back to the task's balanceText. Building the BigDecimal from
     * percent.toString() avoids the binary expansion of the double: 0.3 stays 0.3 instead of
     * truncating to 0.2.
     */
    private fun updateRedBagBalance(redPacketInfo: RedPacketTaskInfo, percent: Double) {
        val balance = if (percent <= 0) {
            redPacketInfo.balanceText
        } else {
            BigDecimal(percent.toString()).setScale(1, RoundingMode.DOWN).toString()
        }
        binding.tvMoney.text = balance
    }

    private var mLastX = 0

    private var isDrag = false
    /**
     * Always returns true, so this view consumes every touch, children receive none, and clicks
     * reach only the onClick listener.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Records the start point in both screen and in-view coordinates; updateFloatPosition
            // later subtracts yInView from the raw Y.
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                //getY():获取到的数据是触摸点在自己这个View中的坐标位置
                yInView = event.y
                //getX():获取到的数据是触摸点在自己这个View中的坐标位置
                xInView = event.x
                //getRawY():获取到的数据是触摸点整个屏幕的坐标位置
                xInScreen = event.rawX
                yInScreen = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are measured from the previous event, not from ACTION_DOWN, because
                // mLastX and mLastY are updated on every move. Once either delta exceeds
                // touchSlop, isDrag stays true until ACTION_UP.
                val deltaX = event.rawX.toInt() - mLastX
                val deltaY = event.rawY.toInt() - mLastY
                //判断是否为拖动
                if (deltaX.absoluteValue > touchSlop || deltaY.absoluteValue > touchSlop) isDrag = true
                xInScreen = event.rawX
                yInScreen = event.rawY
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                // The view follows the finger vertically on each move; its horizontal position is
                // not changed here.
                updateFloatPosition()
            }
            MotionEvent.ACTION_UP -> {
                // The last move already updated mLastX and mLastY, so these deltas cover only the
                // final step, and the click decision depends mostly on isDrag.
                val deltaX = event.rawX - mLastX
                val deltaY = event.rawY - mLastY
                val isClick = deltaX.absoluteValue < touchSlop && deltaY.absoluteValue < touchSlop
                val isDrag = isDrag
                Logger2.info(StringDecoder.decode("") + isClick + StringDecoder.decode("") + isDrag)
                // A drag ends here and resets the flag; the listener fires only when no move
                // exceeded touchSlop.
                if (this.isDrag) {
                    this.isDrag = false
                } else if (isClick) {
                    //移动距离小于touchSlop，视为点击事件
                    onClick?.onClick(this)
                }
            }
            else -> {}
        }
        return true
    }


    /**
     * 一些坐标值变量设置成成员变量，不需要每次声明
     * mLastX:手指点击事件上次回调时的坐标点值
     */
    private var mLastY = 0
    private var yInView = 0f
    private var xInView = 0f
    private var yInScreen = 0f
    private var xInScreen = 0f
    private var mTouchSlop = 0


    /**
     * dispatchTouchEvent consumes all touches, so this listener is called directly from there
     * rather than through the standard View click handling.
     */
    private var onClick: OnClickListener? = null
    fun setOnClick(onClick: OnClickListener?) {
        this.onClick = onClick
    }

    fun getOnClick(): OnClickListener? {
        return onClick
    }

    /**
     * Only stops event delivery; it changes no visibility and leaves the stored set as it is.
     */
    fun hide() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Statuses 2 and 3 hide the progress bar and every other status shows it; the balance follows
     * updateRedBagBalance's truncation rule.
     */
    fun initial(redpacketInfo: RedPacketTaskInfo, realBagBalance: Double) {
        if (redpacketInfo.status == 3 || redpacketInfo.status == 2) {
            //隐藏
            binding.pbLevel.visibility = GONE
        } else {
            //显示
            binding.pbLevel.visibility = VISIBLE
        }
        updateRedBagBalance(redpacketInfo, realBagBalance)
    }

    /**
     * Posted so it runs after the view has layout params. It leaves a wan_dp_62-wide strip visible
     * at the right edge and sets the top to 48% of screen height, so 1920 * 0.48 gives 921.
     */
    fun locate() {
        //右边，略微超出屏幕
        //上下居中偏上
        post {
            val lp = layoutParams as? FrameLayout.LayoutParams ?: return@post
            val rightOutStatusBarWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_62)
            lp.leftMargin = mScreenWidth - rightOutStatusBarWidth
            lp.topMargin = (mScreenHeight * 0.48f).toInt()
            layoutParams = lp
        }
    }


    /**
     * The check matters because EventBus throws when the same subscriber registers twice.
     */
    fun show() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Each call builds and starts a fresh set that is not stored, so pause and insert events do
     * not affect it.
     */
    fun showSwipeLeftTips(redPacketInfo: RedPacketTaskInfo) {
        getSwipeLeftAnim(redPacketInfo).start()
    }

    /**
     * Returns the share of the level span done, with both distances shortened by offset: (current
     * - from - offset) / (to - from - offset) * 100. With from 2, current 5, to 12 and offset 1
     * that is 2 / 9 * 100, about 22.2; a current below from + offset returns 0.
     */
    private fun getToProgress(from: Int, current: Int, to: Int, offset: Int): Float {
        val a = current - from - offset
        if (a < 0) {
            return 0f
        }
        val b = to - from - offset

        return (a / b.toFloat()) * 100
    }

    /**
     * 更新悬浮窗进度
     * @param redPacketInfo 当前红包任务，即新版本
     * @param lastRedPacketInfo 上版本任务
     */
    fun update(redPacketInfo: RedPacketTaskInfo, lastRedPacketInfo: RedPacketTaskInfo?, params: RedPacketUpdateParams, onFinished: () -> Unit) {
        // The balance is updated immediately in every branch, before any animation runs.
        updateRedBagBalance(redPacketInfo, params.getRealBagBalance())

        // A finished task shows the finished tip, hides the bottom tips and calls onFinished at
        // once, with no animation.
        if (redPacketInfo.isAllTaskFinished()) {
            binding.tvFinishedAllTaskTips.visibility = VISIBLE
            binding.llBottomTips.visibility = GONE
            onFinished()
        } else {
            if (params.hasNeedAnim()) {
                val anim = getBottomTipsAndProgressRefreshAnim(redPacketInfo, params)
                val animAddReward = getAddRewardAnim(params)
                val animatorSet = AnimatorSet()
                // When present, the 2-second reward flash plays first, then the tips and progress
                // set.
                if (animAddReward != null) {
                    animatorSet.playSequentially(animAddReward, anim)
                } else {
                    animatorSet.playSequentially(anim)
                }
                // onFinished runs, and the stored reference is cleared, only when the whole set
                // ends, so pausing delays both.
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        runningUpgradeAnimatorSet = null
                        onFinished()
                    }
                })
                // The set is stored even when it is not started here, so animationStart can start
                // it once both the insert and the pause are over.
                if (!isInsertShowing and !isActivityPause) {
                    animatorSet.start()
                }
                runningUpgradeAnimatorSet = animatorSet
            } else {
                // Without animation, tips and progress are set directly and onFinished runs before
                // update() returns.
                val tipsResult = getBottomTips(redPacketInfo, params)
                binding.tvBottomTips.text = tipsResult.first
                binding.tvBottomTips2.text = tipsResult.second

                var toProgress = 0f
                if (redPacketInfo.status == 1) {
                    val startLevel = redPacketInfo.startLevel
                    val currentLevel = redPacketInfo.currentLevel
                    val totalCount = redPacketInfo.totalCount
                    toProgress = getToProgress(startLevel, currentLevel, totalCount, redPacketInfo.offset)
                }
                binding.pbLevel.progress = toProgress
                onFinished()
            }
        }
    }

    /**
     * Options for update(): whether to animate, whether to use force-start tip wording, whether to
     * flash a reward and its amount, and the balance to display, which is the only field without a
     * default.
     */
    data class RedPacketUpdateParams(
        val needAnim: Boolean = true, //是否需要显示动画
        val forceStartText: Boolean = false, //强行开始模式
        /**
         * 是否显示增励金额动画
         */
        val shouldAddReward: Boolean = false,
        val rewardAmount: Double = 0.0, //增励金额
        val realRedBagBalance: Double, //红包金额
    ) {
        fun hasForceStartText(): Boolean {
            return forceStartText
        }

        fun hasNeedAnim(): Boolean {
            return needAnim
        }

        fun getRealBagBalance(): Double {
            return realRedBagBalance
        }

        fun getRewardValue(): Double {
            return rewardAmount
        }

        fun hasShouldAddReward(): Boolean {
            return shouldAddReward
        }
    }
}
