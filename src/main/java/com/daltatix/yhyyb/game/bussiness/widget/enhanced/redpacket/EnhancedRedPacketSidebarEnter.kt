/*
 * A draggable floating entry that shows at most one indicator, either a daily-cash tip or a red
 * point, and reports taps through onClick. Every touch event goes to a DragViewHelper subclass.
 * Its callbacks move the view by replacing its layoutParams. On a tap they fire onClick and clear
 * both indicators. The two indicator flags share refreshFloatTips, which gives the cash tip
 * priority. The view expects a FrameLayout parent: getDialogTranslateData and locate read
 * FrameLayout.LayoutParams margins, and onLayout keeps the helper's bounds on the ivEnter child.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.app.DialogTranslateData
import com.app.DragViewHelper
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding

/**
 * 增强版红包侧边栏入口 View。
 *
 * 可拖动的浮窗入口，展示红点或今日现金提示；点击通过 [onClick] 回调通知外部。
 */
class EnhancedRedPacketSidebarEnter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 点击回调。
     */
    var onClick: View.OnClickListener? = null

    /**
     * Inflating with this as the root adds the layout's views as children of this view before the
     * binding wraps them.
     */
    private val binding = WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding.bind(
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_sidebar_enter, this),
    )

    var showRedPoint: Boolean = false
        set(value) {
            field = value
            refreshFloatTips()
        }

    var showDailyCashTips: Boolean = false
        set(value) {
            field = value
            refreshFloatTips()
        }

    private val dragViewHelper = object : DragViewHelper(context, listOf(StringDecoder.decode("")), true) {
        override fun adjustLayoutParams(params: FrameLayout.LayoutParams) {
        }

        override fun onTap() {
            // A tap within 800 ms of the last accepted tap on this view is dropped, so onClick
            // cannot fire twice in quick succession.
            if (!DebouncingUtils.isValid(this@EnhancedRedPacketSidebarEnter, 800)) {
                return
            }
            this@EnhancedRedPacketSidebarEnter.onClick?.onClick(this@EnhancedRedPacketSidebarEnter)
            // Clearing both flags after the callback hides whichever indicator was showing, and
            // each assignment reruns refreshFloatTips.
            showDailyCashTips = false
            showRedPoint = false
        }

        override fun updateLayout() {
            val params = calculateLayoutParams(
                this@EnhancedRedPacketSidebarEnter.width,
                this@EnhancedRedPacketSidebarEnter.height,
                this@EnhancedRedPacketSidebarEnter.layoutParams,
            )
            // A null result leaves the view at its current position.
            if (params != null) {
                this@EnhancedRedPacketSidebarEnter.layoutParams = params
            }
        }

        override fun onDragStart() {
        }
    }

    /**
     * For example, with both flags true only ivDailyCashTips is visible, and the red point appears
     * only once showDailyCashTips is set back to false.
     */
    private fun refreshFloatTips() {
        // 只能展示一个
        if (showDailyCashTips) {
            binding.ivDailyCashTips.visibility = VISIBLE
            binding.redPoint.visibility = GONE
        } else if (showRedPoint) {
            binding.redPoint.visibility = VISIBLE
            binding.ivDailyCashTips.visibility = GONE
        } else {
            binding.redPoint.visibility = GONE
            binding.ivDailyCashTips.visibility = GONE
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        // Non-null events go only to the helper and super is never called for them, so child views
        // get no touches through this dispatch, and an event the helper does not consume returns
        // false.
        if (dragViewHelper.dispatchTouch(ev)) {
            return true
        }
        return false
    }

    /**
     * 获取浮窗入口当前的位置和尺寸。
     */
    fun getDialogTranslateData(): DialogTranslateData {
        val params = layoutParams as? FrameLayout.LayoutParams
        // Each field falls back to 0 when the params are not FrameLayout.LayoutParams, and width
        // or height can be the negative MATCH_PARENT or WRAP_CONTENT constants.
        return DialogTranslateData(
            params?.leftMargin ?: 0,
            params?.topMargin ?: 0,
            params?.width ?: 0,
            params?.height ?: 0,
        )
    }

    /**
     * 获取 ivEnter 在屏幕中的位置 [x, y]。
     */
    fun getEnterLocationOnScreen(): IntArray {
        val location = IntArray(2)
        binding.ivEnter.getLocationOnScreen(location)
        return location
    }

    /**
     * 定位到左侧、约屏幕高度 41.5% 处。
     */
    fun locate() {
        post {
            val params = layoutParams as? FrameLayout.LayoutParams ?: return@post
            params.leftMargin = 0
            // For example, a screen height of 1300 px gives a top margin of 540 px. Because the
            // block is posted, it runs from the message queue, and it does nothing if the parent
            // params are not FrameLayout.LayoutParams.
            params.topMargin = (dragViewHelper.getScreenHeight() * 0.41538462f).toInt()
            layoutParams = params
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // This is refreshed on every layout pass, so the helper's bounds match ivEnter's current
        // rectangle in this view's coordinates.
        dragViewHelper.getBounds().set(binding.ivEnter.left, binding.ivEnter.top, binding.ivEnter.right, binding.ivEnter.bottom)
    }
}
