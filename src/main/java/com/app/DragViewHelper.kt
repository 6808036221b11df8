/*
 * Turns raw touch events into drag or tap decisions for a floating view, and moves that view's
 * FrameLayout margins within the screen. handleTouchEvent adds up movement in dx and dy while
 * dragging; computeLayoutParams consumes that offset, and stickToSide snaps the view to an edge.
 * bounds returns the live Rect, which callers fill so that a touch counts only when it starts
 * inside it. The many hook methods are empty, and subclasses override whichever names they use.
 */
package com.app

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Drags a floating view inside its full-screen FrameLayout parent: a touch that starts inside [bounds] and moves
 * past the touch slop drags, a touch that does not is a tap. The views hook in under several names (one per version);
 * each view places itself (stickToSide and the like), so [tags] and [autoAttach] only keep the callers' forms.
 */
open class DragViewHelper(
    val context: Context,
    tags: List<String>? = null,
    autoAttach: Boolean = false,
) {
    private val rect = Rect()
    /**
     * Movement beyond this platform distance in pixels, on either axis, starts a drag; smaller
     * movement ends as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dx = 0
    /**
     * Pixel offset gathered since the last computeLayoutParams call, which resets both to zero.
     */
    private var dy = 0
    private var tracking = false
    private var dragging = false

    /**
     * Every name returns the same mutable Rect; an empty Rect contains no point, so until it is
     * set no touch is tracked.
     */
    fun bounds(): Rect = rect
    fun touchRect(): Rect = rect
    fun getBounds(): Rect = rect
    fun getViewRect(): Rect = rect

    /**
     * Uses the display size instead of the real parent's size, so the parent is taken to fill the
     * screen.
     */
    fun parentWidth(): Int = context.resources.displayMetrics.widthPixels
    fun parentHeight(): Int = context.resources.displayMetrics.heightPixels
    fun getScreenHeight(): Int = parentHeight()
    fun getAreaHeight(): Int = parentHeight()

    open fun applyLayoutParams(params: FrameLayout.LayoutParams) {}
    open fun adjustLayoutParams(params: FrameLayout.LayoutParams) {}
    open fun onApplyLayout(params: FrameLayout.LayoutParams) {}
    open fun onDragFinished(params: FrameLayout.LayoutParams) {}
    open fun onDragStart() {}
    open fun onDragMove() {}
    open fun onDragging() {}
    open fun updateLayout() {}
    open fun onUpdateLayout() {}
    open fun onDragEnd() {}
    open fun onResize() {}
    open fun onDragCancel() {}
    open fun onTap() {}
    open fun onClicked() {}

    /**
     * Runs all four placement hooks in this order with the same params; only stickToSide calls it.
     */
    private fun apply(params: FrameLayout.LayoutParams) {
        applyLayoutParams(params)
        adjustLayoutParams(params)
        onApplyLayout(params)
        onDragFinished(params)
    }

    /** The params moved by the drag since the last call, kept inside the parent. */
    fun computeLayoutParams(width: Int, height: Int, params: ViewGroup.LayoutParams?): FrameLayout.LayoutParams? {
        val lp = params as? FrameLayout.LayoutParams ?: return null
        // With a 1080px-wide screen and a 200px view, the left margin is kept within 0..880; a
        // view wider than the screen is pinned at 0.
        lp.leftMargin = (lp.leftMargin + dx).coerceIn(0, (parentWidth() - width).coerceAtLeast(0))
        lp.topMargin = (lp.topMargin + dy).coerceIn(0, (parentHeight() - height).coerceAtLeast(0))
        dx = 0
        dy = 0
        return lp
    }

    fun calculateLayoutParams(width: Int, height: Int, params: ViewGroup.LayoutParams?) =
        computeLayoutParams(width, height, params)

    fun moveLayoutParams(width: Int, height: Int, params: ViewGroup.LayoutParams?) =
        computeLayoutParams(width, height, params)

    /** Moves the view to the nearer side of the parent. */
    fun stickToSide(width: Int, params: ViewGroup.LayoutParams?) {
        val lp = params as? FrameLayout.LayoutParams ?: return
        // Snaps by the view's centre: a 200px view at leftMargin 300 has its centre at 400, below
        // 540 on a 1080px screen, so it goes to 0; at 500 the centre is 600, so it goes to 880.
        lp.leftMargin = if (lp.leftMargin + width / 2 < parentWidth() / 2) 0 else parentWidth() - width
        apply(lp)
    }

    fun limitHorizontal(width: Int, params: ViewGroup.LayoutParams?) = stickToSide(width, params)

    fun adjustWidth(width: Int, params: ViewGroup.LayoutParams?) = stickToSide(width, params)

    fun handleTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A gesture is tracked only if it begins inside rect, tested in view-relative x
                // and y. Later deltas use raw screen coordinates, so moving the view does not skew
                // them.
                tracking = rect.contains(ev.x.toInt(), ev.y.toInt())
                dragging = false
                downX = ev.rawX
                downY = ev.rawY
                lastX = downX
                lastY = downY
            }
            MotionEvent.ACTION_MOVE -> if (tracking) {
                if (!dragging && (abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop)) {
                    dragging = true
                    onDragStart()
                }
                if (dragging) {
                    // lastX advances by the same truncated amount as dx, so fractions carry into
                    // the next move instead of being lost: two moves of 0.6px add 0 and then 1 to
                    // dx.
                    dx += (ev.rawX - lastX).toInt()
                    dy += (ev.rawY - lastY).toInt()
                    lastX += (ev.rawX - lastX).toInt()
                    lastY += (ev.rawY - lastY).toInt()
                    onDragMove()
                    onDragging()
                    updateLayout()
                    onUpdateLayout()
                }
            }
            // A tracked gesture that never passed the slop ends as a tap.
            MotionEvent.ACTION_UP -> if (tracking) {
                tracking = false
                if (dragging) {
                    onDragEnd()
                    onResize()
                } else {
                    onTap()
                    onClicked()
                }
            }
            // Cancel ends tracking without calling the tap or drag-end hooks.
            MotionEvent.ACTION_CANCEL -> if (tracking) {
                tracking = false
                onDragCancel()
            }
        }
        // Consumes events while tracking. Once UP has cleared tracking, the event is consumed only
        // if it lands inside rect, so a drag released outside returns false.
        return tracking || ev.actionMasked == MotionEvent.ACTION_UP && rect.contains(ev.x.toInt(), ev.y.toInt())
    }

    fun dispatchTouch(ev: MotionEvent) = handleTouchEvent(ev)

    fun handleTouch(ev: MotionEvent) = handleTouchEvent(ev)
}
