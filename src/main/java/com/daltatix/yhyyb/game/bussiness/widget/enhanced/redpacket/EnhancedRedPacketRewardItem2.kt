/*
 * Smaller reward card: onMeasure always forces the wan_dp_120 by wan_dp_137 dimensions. While the
 * card is attached, a looping animator drives ivBg, and the setters fill the picture, title and
 * optional subtitle.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.app.DimenUtils
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding

class EnhancedRedPacketRewardItem2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_reward_item_2, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding.bind(this)
    }

    /**
     * Kept only so onDetachedFromWindow can cancel the animator started on attach.
     */
    private var bgRotateAnimation: ObjectAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new animator is created on every attach; it runs a float property of ivBg from 0 to
        // 360 in 1500 ms, linear and repeating forever.
        val animator = ObjectAnimator.ofFloat(binding.ivBg, StringDecoder.decode(""), 0F, 360F)
        animator.duration = 1500L
        animator.interpolator = LinearInterpolator()
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        bgRotateAnimation = animator
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops the endless animation once the card leaves the window.
        bgRotateAnimation?.cancel()
        bgRotateAnimation = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are replaced, so layout params cannot change this card's
        // size.
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(
            DimenUtils.getDimenPx(
                context,
                R.dimen.wan_dp_120
            ), MeasureSpec.EXACTLY
        )
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            DimenUtils.getDimenPx(
                context,
                R.dimen.wan_dp_137
            ), MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // ---- 方法 ----

    fun setPicture(url: String) {
        // The Glide request uses this view's context.
        Glide.with(context).load(url).into(binding.ivReward)
    }

    fun setTitle(title: String) {
        binding.tvName1.text = title
    }

    fun setSubTitle(title: String) {
        // The subtitle is never hidden again here, so it stays visible when the card is reused.
        binding.tvName2.visibility = VISIBLE
        binding.tvName2.text = title
    }
}
