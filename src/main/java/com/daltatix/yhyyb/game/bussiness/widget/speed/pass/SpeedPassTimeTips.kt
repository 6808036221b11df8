/*
 * Shows a draggable tip with a stored time for a session, plus an extra switch label only when the
 * session's reward is marked as first level. All touches go to a DragViewHelper, which calls back
 * here for debounced taps, for applying or recomputing layout params and for resizing.
 * onSizeChanged keeps the helper's bounds equal to the view's size. locate() sets a start position
 * once layout params exist. update() reads the reward flags and the stored time from GamePrefs to
 * fill the texts.
 */
package com.daltatix.yhyyb.game.bussiness.widget.speed.pass

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.DragViewHelper
import com.app.GamePrefs
import com.app.SessionConfig2
import com.app.StringDecoder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutSpeedPassTimeTipsBinding

class SpeedPassTimeTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: WanGameBusinessLayoutSpeedPassTimeTipsBinding
    var onClick: View.OnClickListener? = null
    private val dragViewHelper: DragViewHelper

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_speed_pass_time_tips, this)
        binding = WanGameBusinessLayoutSpeedPassTimeTipsBinding.bind(this)

        // The helper is built after the binding, so its callbacks can read the inflated view's
        // size and params.
        dragViewHelper = object : DragViewHelper(context, null, true) {
            override fun onTap() {
                // Taps on this view within 800 ms of the last accepted one are dropped, so onClick
                // fires once per burst.
                if (!DebouncingUtils.isValid(this@SpeedPassTimeTips, 800)) {
                    return
                }
                onClick?.onClick(this@SpeedPassTimeTips)
            }

            override fun onApplyLayout(params: FrameLayout.LayoutParams) {
                setLayoutParams(params)
            }

            override fun onResize() {
                val width = getWidth()
                val params = layoutParams
                adjustWidth(width, params)
            }

            override fun onUpdateLayout() {
                val width = getWidth()
                val height = getHeight()
                val params = layoutParams
                val computedParams = computeLayoutParams(width, height, params)
                // When computeLayoutParams returns null, the current layout params stay as they
                // are.
                computedParams?.let { layoutParams = it }
            }
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every non-null event goes to the helper, and its return value becomes the dispatch
        // result, so super.dispatchTouchEvent runs only for null.
        if(ev == null) return super.dispatchTouchEvent(ev)
        return dragViewHelper.handleTouchEvent(ev)
    }

    fun locate(){
        // Posting defers the work until the parent has assigned layout params; nothing happens
        // unless they are FrameLayout params. For example, a 2000 px screen height gives a top
        // margin of 155 px.
        post {
            val params = layoutParams as? FrameLayout.LayoutParams
            if(params == null) return@post

            params.leftMargin = 0
            params.topMargin = (dragViewHelper.getScreenHeight() * 0.0775f).toInt()
            layoutParams = params
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper's bounds use local coordinates from (0, 0) to the new width and height.
        dragViewHelper.getBounds().set(0, 0, w, h)
    }


    fun update(sm: SessionConfig2){

        val key = sm.name
        // With no config, id falls back to 0 and both flags to false, so the non-first-level
        // branch runs.
        val id = sm.config?.reward?.task?.id ?: 0L
        val isFirst = sm.config?.reward?.isFirstLevel ?: false
        val isActive = sm.config?.reward?.isActive ?: false

        if(isFirst){
            binding.tvSwitch.visibility = View.VISIBLE
            binding.tvSwitch.text = if(isActive) StringDecoder.decode("") else StringDecoder.decode("")
            binding.tvTips.text = if(isActive) StringDecoder.decode("") else StringDecoder.decode("")
            if(!isActive){
                // The time is looked up by the session name and the reward task id, and it is
                // shown only while the reward is inactive.
                val time = GamePrefs.getLongForSuffix(key, id)
                binding.tvTime.text = TimeUtils.millis2String(time, StringDecoder.decode(""))
                binding.tvTime.visibility = View.VISIBLE
            }else {
                binding.tvTime.visibility = View.GONE
            }
        }else{
            binding.tvSwitch.visibility = View.GONE
            binding.tvTips.text = StringDecoder.decode("")
            // This branch sets the time text but leaves tvTime's visibility as it already was.
            val time = GamePrefs.getLongForSuffix(key, id)
            binding.tvTime.text = TimeUtils.millis2String(time, StringDecoder.decode(""))
        }

    }
}
