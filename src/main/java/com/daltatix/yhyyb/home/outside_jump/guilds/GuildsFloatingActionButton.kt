/*
 * A FrameLayout whose main action button fans three sub-buttons out along a quarter arc above and
 * to its left, and which can slide that button partly past the right edge and fade it. Taps on the
 * main button, the menu view or any sub-button go through toggle. Toggle first restores a
 * half-hidden button, then builds either an expand animation, with arc positions computed from the
 * current width and height, or a collapse animation. setState drives the hide path: state 1 or 2
 * collapses and shrinks via autoPutAway, and state 0 schedules a restore after two seconds.
 * animJob keeps these sequences from overlapping: while it is set, toggle and autoPutAway return
 * at once and the delayed restore skips itself.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.app.getDimenPixels
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGuildsFloatingActionButtonBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

class GuildsFloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Top-left corner of a sub-button's resting spot on the arc, in this layout's coordinates;
     * starts at 0,0 and is rewritten by layoutSubItemsOnArc on every expand.
     */
    data class SubItem(var posX: Int = 0, var posY: Int = 0, val view: View)

    interface MenuCallback {
        fun onSubButton1Click()
        fun onSubButton3Click()
        fun onSubButton2Click()
    }

    /**
     * Flipped in toggle just before the animator starts, so it holds the target state, not what is
     * on screen.
     */
    private var expanded = false
    /**
     * Set while a toggle or autoPutAway coroutine runs and cleared on completion. The coroutine
     * completes right after its last animator.start() returns, so only the suspended restore or
     * collapse phase is actually covered.
     */
    private var animJob: Job? = null
    /**
     * Pending two-second restore from scheduleRestore; setState with 1 or 2 cancels it.
     */
    private var delayJob: Job? = null
    private val scope = MainScope()
    private val subItemSize: Int by lazy { context.getDimenPixels(R.dimen.wan_dp_56) } // sub item size, width = height = subItemSize
    /**
     * Degrees in Path.addArc's convention, where 0 points right and angles grow clockwise on
     * screen; 180 to 270 sweeps from left of the centre to straight above it.
     */
    private val startAngle: Int
    private val endAngle: Int
    private val radius: Int

    var callback: MenuCallback? = null
    /**
     * False once the shrink animation has started; set back to true when a restore is started or
     * completes.
     */
    private var menuVisible = true

    /**
     * Last value accepted by setState; -1 before the first call, so a first 0 schedules a restore
     * and a first 1 or 2 puts the menu away.
     */
    private var state = -1

    private val binding: LayoutGuildsFloatingActionButtonBinding

    /**
     * Order matters: index 0 lands at the start angle (left), index 2 at the end angle (top).
     */
    private val subItems: List<SubItem> // posX, posY, View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_guilds_floating_action_button, this, true)
        binding = LayoutGuildsFloatingActionButtonBinding.bind(this)

        // prepare position
        startAngle = 180
        endAngle = 270
        radius = context.getDimenPixels(R.dimen.wan_dp_96)

        subItems = listOf(
            SubItem(0, 0, binding.subActionButton1),
            SubItem(0, 0, binding.subActionButton2),
            SubItem(0, 0, binding.subActionButton3)
        )
        // Only the main button is debounced (800 ms); the menu view and the sub-buttons react to
        // every tap.
        ClickUtils.applySingleDebouncing(binding.actionButton, 800L) { onActionButtonClick(it) }
        binding.actionMenu.setOnClickListener { onActionMenuClick(it) }
        binding.subActionButton1.setOnClickListener { onSubButton1Click(it) }
        binding.subActionButton2.setOnClickListener { onSubButton2Click(it) }
        binding.subActionButton3.setOnClickListener { onSubButton3Click(it) }
    }

    /**
     * Lays out the arc, then sets each sub-button's margins so its centre sits on the main
     * button's centre; the expand translation moves it out from there. Views whose params are not
     * FrameLayout.LayoutParams are skipped.
     */
    private fun prepareExpand(): AnimatorSet {
        val actionViewCenter = layoutSubItemsOnArc()
        // prepare sub items before ANIMATING.
        subItems.forEach {
            val params = it.view.layoutParams as? LayoutParams ?: return@forEach
            params.setMargins(
                actionViewCenter.x - subItemSize / 2, actionViewCenter.y - subItemSize / 2,
                0, 0
            )
        }
        return buildExpandAnimator(actionViewCenter)
    }

    private fun toggle() {
        // Ignores taps while a sequence is running instead of queueing them.
        if (animJob != null) {
            return
        }
        animJob = scope.launch {
            if (!menuVisible) {
                // 如果当前菜单按钮处于隐藏状态，则恢复它，再处理折叠展开状态
                val restoreAnimator = createRestoreAnimator()
                // Suspends until the restore ends, so expand or collapse starts with the button
                // fully shown; the continuation resumes only in onAnimationEnd.
                suspendCoroutine<Boolean> { continuation ->
                    restoreAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            continuation.resume(true)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                    })
                    restoreAnimator.start()
                }
                menuVisible = true
            }
            // Must be decided before expanded is flipped on the next line.
            val animator = if (expanded) createCollapseAnimator() else prepareExpand()
            expanded = !expanded
            animator.start()
        }.also {
            it.invokeOnCompletion {
                animJob = null
            }
        }
    }

    /// actions 开始
    private fun onSubButton1Click(view: View) {
        callback?.onSubButton1Click()
        toggle()
    }

    private fun onSubButton2Click(view: View) {
        callback?.onSubButton2Click()
        toggle()
    }

    private fun onSubButton3Click(view: View) {
        callback?.onSubButton3Click()
        toggle()
    }

    private fun onActionMenuClick(view: View) {
        toggle()
    }

    private fun onActionButtonClick(view: View) {
        toggle()
    }
    /// actions 结束

    private fun layoutSubItemsOnArc(): Point {
        val actionViewCenter = getActionViewCenter()

        val rect = RectF(
            actionViewCenter.x - radius.toFloat(),
            actionViewCenter.y - radius.toFloat(),
            actionViewCenter.x + radius.toFloat(),
            actionViewCenter.y + radius.toFloat()
        )
        val path = Path().apply {
            addArc(rect, startAngle.toFloat(), (endAngle - startAngle).toFloat())
        }
        // 计算弧线上的点
        val pathMeasure = PathMeasure(path, false)
        // A full circle divides by the item count so the last item does not land on the first. A
        // partial arc divides by count − 1 so both ends get an item, and a single item sits at the
        // start.
        val intervals =
            if (abs((endAngle - startAngle).toDouble()) >= 360) {
                subItems.size // 整圆布局
            } else (
                    if (subItems.size > 1)
                        subItems.size - 1
                    else subItems.size
                    )
        for (i in subItems.indices) {
            val xy = floatArrayOf(0f, 0f)
            pathMeasure.getPosTan((pathMeasure.length * i / intervals), xy, null)
            subItems[i].apply {
                posX = xy[0].toInt() - subItemSize / 2
                posY = xy[1].toInt() - subItemSize / 2
            }
        }
        return actionViewCenter
    }

    /**
     * Assumes an 88dp main button inset 9dp from the right and 11dp from the bottom. It reads the
     * current width and height, so it gives sensible results only after layout. For example, width
     * 1080 px with 264 px and 27 px dimensions gives x = 1080 − 27 − 132 = 921.
     */
    private fun getActionViewCenter(): Point {
        val actionButtonHeight = context.getDimenPixels(R.dimen.wan_dp_88)
        val margin = context.getDimenPixels(R.dimen.wan_dp_9)
        val marginBottom = context.getDimenPixels(R.dimen.wan_dp_11)
        return Point(
            (width - margin - actionButtonHeight / 2),
            (height - marginBottom - actionButtonHeight / 2)
        )
    }

    /**
     * Each translation target is (posX + size/2) − centre.x, the offset from the main button's
     * centre to the item's arc centre, because prepareExpand placed the view's centre on the main
     * button. Views start at scale and alpha 0, and rotation runs from its current value to 720.
     */
    private fun buildExpandAnimator(actionViewCenter: Point): AnimatorSet {
        return AnimatorSet().apply {
            val animators = mutableListOf<Animator>()
            subItems.forEachIndexed { index, subItem ->
                subItem.view.apply {
                    scaleX = 0f
                    scaleY = 0f
                    alpha = 0f
                }
                val pX =
                    PropertyValuesHolder.ofFloat(
                        TRANSLATION_X,
                        (subItem.posX - actionViewCenter.x + subItemSize / 2.0f)
                    )
                val pY =
                    PropertyValuesHolder.ofFloat(
                        TRANSLATION_Y,
                        (subItem.posY - actionViewCenter.y + subItemSize / 2.0f)
                    )
                val pRotation =
                    PropertyValuesHolder.ofFloat(
                        View.ROTATION,
                        720f
                    )
                val pScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)
                val pScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)
                val pAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
                val animator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        subItem.view,
                        pX,
                        pY,
                        pRotation,
                        pScaleX,
                        pScaleY,
                        pAlpha
                    )
                animator.apply {
                    duration = 500
                    interpolator = OvershootInterpolator(0.9f)
                    // Delay shrinks with index: index 0 waits 60 ms and index 2 waits 20 ms, so
                    // the top item moves first.
                    startDelay = ((subItems.size - index) *
                            20).toLong()
                }
                animators.add(animator)
            }
            playTogether(animators)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The menu view becomes visible as soon as the expand starts.
                    binding.actionMenu.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
    }

    /**
     * Sends translations back to 0, onto the main button's centre, and scale and alpha to 0.
     * Rotation goes to −720, so after an expand it turns 1440° back.
     */
    private fun buildCollapseAnimator(actionViewCenter: Point): AnimatorSet {
        return AnimatorSet().apply {
            val animators = mutableListOf<Animator>()
            subItems.forEachIndexed { index, subItem ->
                val pX =
                    PropertyValuesHolder.ofFloat(
                        View.TRANSLATION_X,
                        0f
                    )
                val pY =
                    PropertyValuesHolder.ofFloat(
                        View.TRANSLATION_Y,
                        0f
                    )
                val pRotation = PropertyValuesHolder.ofFloat(View.ROTATION, -720f)
                val pScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f)
                val pScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f)
                val pAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f)
                val animator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        subItem.view,
                        pX,
                        pY,
                        pRotation,
                        pScaleX,
                        pScaleY,
                        pAlpha
                    )
                animator.apply {
                    duration = 500
                    interpolator = AccelerateDecelerateInterpolator()
                    startDelay = ((subItems.size - index) *
                            20).toLong()
                }
                animators.add(animator)
            }
            playTogether(animators)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The menu view is hidden only once the whole collapse has finished.
                    binding.actionMenu.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
    }

    private fun createCollapseAnimator(): AnimatorSet {
        val actionViewCenter = getActionViewCenter()
        return buildCollapseAnimator(actionViewCenter)
    }

    /**
     * 2秒后若没有正在执行的动画且按钮处于半隐藏状态，则恢复完整显示按钮
     */
    private fun scheduleRestore() {
        // The check below runs after the delay, so an animation started during the two seconds
        // wins.
        delayJob = scope.launch {
            delay(2000)
            if (animJob != null) {
                return@launch // 已在执行动画，不延迟处理
            }
            if (!menuVisible) {
                val restoreAnimator = createRestoreAnimator()
                // Set before start so a toggle during the restore does not run a second restore.
                menuVisible = true
                restoreAnimator.start()
            }
        }.also {
            it.invokeOnCompletion {
                delayJob = null
            }
        }
    }

    /**
     * Animates from the button's current translation and alpha, so it works from a finished or
     * half-finished shrink. The set's 500 ms duration applies to both child animators.
     */
    private fun createRestoreAnimator(): AnimatorSet {
        // 恢复为完整显示按钮状态
        val originTranslationX = binding.actionButton.translationX
        // Target translation 0 puts the button back at its laid-out spot.
        val translationX = ValueAnimator.ofFloat(originTranslationX, 0f)
        translationX.addUpdateListener { valueAnimator ->
            binding.actionButton.translationX = (valueAnimator.animatedValue as? Float)
                ?: 0f
        }
        val originAlpha = binding.actionButton.alpha
        val alpha = ValueAnimator.ofFloat(originAlpha, 1f)
        alpha.addUpdateListener { valueAnimator ->
            binding.actionButton.alpha = (valueAnimator.animatedValue as? Float) ?: originAlpha
        }
        return AnimatorSet().apply {
            duration = 500
            playTogether(translationX, alpha)
        }
    }

    // 0: 延迟恢复按钮；1、2: 自动收起菜单并半隐藏按钮
    fun setState(state: Int) {
        when (state) {
            0 -> {
                if (this.state != 0) {
                    scheduleRestore()
                }
            }

            1, 2 -> {
                // Entering a hide state always cancels a pending restore, even when it returns
                // early below.
                delayJob?.cancel()
                delayJob = null
                if (this.state == 1 || this.state == 2) {
                    return
                }
                autoPutAway()
            }
        }
        this.state = state
    }

    /**
     * Waits for the collapse to end before shrinking, but starts the shrink without waiting for
     * it.
     */
    private fun autoPutAway() {
        if (animJob != null) {
            return // 已在执行动画
        }
        animJob = scope.launch {
            // expanded is cleared only after the collapse ends, so toggle is blocked until then by
            // animJob.
            if (expanded) {
                val collapseAnimator = createCollapseAnimator()
                suspendCoroutine<Boolean> { continuation ->
                    collapseAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            continuation.resume(true)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                    })
                    collapseAnimator.start()
                }
                expanded = false
            }
            if (menuVisible) {
                val hideMenuAnimator = createShrinkAnimator()
                menuVisible = false
                hideMenuAnimator.start()
            }
        }.also {
            it.invokeOnCompletion {
                animJob = null
            }
        }
    }

    /**
     * Shifts the button right by its 9dp margin plus a third of its 88dp size. That pushes a third
     * of it past the right edge, and it fades to half opacity.
     */
    private fun createShrinkAnimator(): AnimatorSet {
        // 切换为只显示 1/3 个按钮状态
        val originTranslationX = binding.actionButton.translationX
        val translationX = ValueAnimator.ofFloat(originTranslationX,
            (context.getDimenPixels(R.dimen.wan_dp_88)) / 3f + context.getDimenPixels(R.dimen.wan_dp_9)
        )
        translationX.addUpdateListener {
            binding.actionButton.translationX = (it.animatedValue as? Float) ?: originTranslationX
        }

        val originAlpha = binding.actionButton.alpha
        val alpha = ValueAnimator.ofFloat(originAlpha, 0.5f)
        alpha.addUpdateListener {
            binding.actionButton.alpha = (it.animatedValue as? Float) ?: originAlpha
        }
        return AnimatorSet().apply {
            duration = 500
            playTogether(translationX, alpha)
        }
    }

}
