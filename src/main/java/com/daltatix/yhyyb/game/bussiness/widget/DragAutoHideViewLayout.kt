/*
 * Lets the user drag this layout over a FrameLayout parent by rewriting its margins, snaps it to
 * the nearer side edge on release, and two seconds later tucks it half off-screen. Every touch
 * event is consumed here: a down event records the finger and cancels the pending hide, a move
 * repositions the view, and an up event either snaps after a drag or, on a quick tap, reveals a
 * tucked view or calls onClick. Without FrameLayout.LayoutParams the positioning methods do
 * nothing.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ThreadUtils

open class DragAutoHideViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // 手指点击的位置
    private var offsetX = 0f
    /**
     * rawX and rawY hold the finger's latest screen position. offsetX is the touch point inside
     * the view at the down event, so a left margin of rawX - offsetX keeps that point under the
     * finger.
     */
    private var rawX = 0f
    private var rawY = 0f

    // 记录坐标
    var mLastX = 0
    var mLastY = 0
    var mWidth = 0
    var mHeight = 0
    var mScreenWidth = 0
    var mScreenHeight = 0
    /**
     * Set to 0 in init, so a one-pixel move already counts as a drag.
     */
    var mTouchSlop = 0
    var yInView = 0f
    var isDrag = false
    /**
     * Tucked-state flag. Inside this class the name resolves to this field, not View's visibility,
     * so a tucked view stays drawn and touchable and a tap can bring it back.
     */
    private var visibility = VISIBLE

    private var downTime = 0L
    var onClick: View.OnClickListener? = null

    private val hideRunnable = Runnable {
        hideToEdge()
    }

    private fun cancelHide() {
        ThreadUtils.getMainHandler().removeCallbacks(hideRunnable)
    }

    private fun postDelayedHide() {
        ThreadUtils.getMainHandler().postDelayed(hideRunnable, 2000)
    }

    // Moves the view half out of the screen edge
    private fun hideToEdge() {
        val view = this
        val params =
            view.layoutParams as? FrameLayout.LayoutParams ?: return
        // A margin of 0 means snapped left and goes to -(mWidth/2). Any other margin is taken as
        // the right edge and goes to mScreenWidth - mWidth/2. With width 100 on a 1080 screen, 0
        // becomes -50 and 980 becomes 1030.
        params.leftMargin =
            if (params.leftMargin == 0) {
                -(mWidth / 2)
            } else {
                mScreenWidth - mWidth + (mWidth / 2)
            }
        view.layoutParams = params
        view.visibility = GONE
    }


    private fun showFromEdge() {
        val view = this
        val params =
            view.layoutParams as? FrameLayout.LayoutParams ?: return
        params.leftMargin =
            if (params.leftMargin == -(mWidth / 2)) {
                0
            } else {
                mScreenWidth - mWidth
            }
        view.layoutParams = params
        view.visibility = VISIBLE
    }

    fun isOnRightHalf(): Boolean {
        return rawX > mScreenWidth / 2
    }

    private fun snapToEdge(){
        val view = this
        val params = view.layoutParams as? FrameLayout.LayoutParams ?:return
        val leftMargin = params.leftMargin
        // The side comes from the left margin, not the view's centre. On a 1080 screen with a
        // 100-wide view, a margin of 500 animates to 0 and 600 animates to 980.
        val animator = if (leftMargin < mScreenWidth / 2) {
            ValueAnimator.ofInt(leftMargin, 0)
        } else {
            ValueAnimator.ofInt(leftMargin, mScreenWidth - mWidth)
        }
        animator.duration = 200L
        animator.addUpdateListener { animation -> applyAnimatedMargin(params, view, animation) }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                postDelayedHide()
            }
        })
        animator.start()
    }

    private fun applyAnimatedMargin(
        params: FrameLayout.LayoutParams,
        view: DragAutoHideViewLayout,
        animator: ValueAnimator
    ) {
        params.leftMargin = animator.animatedValue as Int
        view.setLayoutParams(params)
    }

    private fun updatePosition(toEdge: Boolean) {
        var targetLeftM = (rawX - offsetX).toInt()
        // Only the top margin is clamped, to the range 0 through mScreenHeight - mHeight.
        var targetTopM = (rawY - yInView).toInt()
        if (toEdge) {
            targetLeftM = if (isOnRightHalf()) mScreenWidth else 0
        }
        if (targetTopM < 0){
            targetTopM = 0
        }
        if (targetTopM > mScreenHeight - mHeight){
            targetTopM = mScreenHeight - mHeight
        }
        (layoutParams as? FrameLayout.LayoutParams)?.also {
            it.leftMargin = targetLeftM
            it.topMargin = targetTopM
            layoutParams = it
        }
    }

    init {
        mScreenWidth = context.resources.displayMetrics.widthPixels
        mScreenHeight = context.resources.displayMetrics.heightPixels
        mTouchSlop = 0
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Size is taken once, at the first layout with a non-zero width.
        if (mWidth == 0) {
            mWidth = width
            mHeight = height
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.rawX.toInt()
                mLastY = ev.rawY.toInt()
                yInView = ev.y
                offsetX = ev.x
                rawX = ev.rawX
                rawY = ev.rawY
                downTime = System.currentTimeMillis()
                cancelHide()
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored while tucked, so isDrag stays false and the up event can treat
                // the gesture as a tap.
                if (visibility == GONE) return true
                val offsetX = ev.rawX.toInt() - mLastX
                val offsetY = ev.rawY.toInt() - mLastY
                if (Math.abs(offsetX) > mTouchSlop || Math.abs(offsetY) > mTouchSlop) {
                    isDrag = true
                }
                rawX = ev.rawX
                rawY = ev.rawY
                mLastX = ev.rawX.toInt()
                mLastY = ev.rawY.toInt()
                updatePosition(false)
            }

            MotionEvent.ACTION_UP -> {
                // A press held past the tap timeout without moving matches neither branch. Because
                // the down event cancelled the timer, the view then stays put until the next
                // gesture.
                val isClick = System.currentTimeMillis() - downTime <= ViewConfiguration.getTapTimeout()
                if (isDrag) {
                    snapToEdge()
                    isDrag = false
                } else if (isClick) {
                    if (visibility == GONE) {
                        showFromEdge()
                        postDelayedHide()
                    } else {
                        onClick?.onClick(this)
                    }
                }
            }
        }
        // super is never called, so children and onTouchEvent receive no events.
        return true
    }


    public override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun restartHideTimer() {
        postDelayedHide()
    }
}
