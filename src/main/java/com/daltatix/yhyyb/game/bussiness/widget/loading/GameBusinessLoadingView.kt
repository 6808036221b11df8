/*
 * Shows a game-loading screen with a staged fake progress animation, a looping text tip, and the
 * game's icon and name. onRunningGame picks a duration multiplier from the session config's order,
 * starts the four-step progress set, and loads the icon and name. showAndLoading separately starts
 * the tip animator, and hide makes the view gone and cancels both animators. The tips field is
 * shared: the tip animator reads it on every frame, and the progress set replaces it when it ends.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.app.SessionConfig2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingBinding
import java.util.Collections

/**
 * 游戏业务相关loading
 */
class GameBusinessLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GameContainerLoadingView(context, attrs) {

    /**
     * 加载动画
     */
    private var loadingAnimatorSet: AnimatorSet? = null


    /**
     * 加载提示动画
     */
    private var tipsAnimator: ValueAnimator? = null
    /**
     * Prefix for tvLoading; the tip animator re-reads it every frame, so a change made when the
     * progress set ends shows up on the next update.
     */
    private var tips = StringDecoder.decode("")


    private val binding: WanGameBusinessLayoutLoadingBinding

    init {
        // Inflating with this view as the root attaches the layout's views as children, which is
        // what lets bind(this) find them on the next line.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_loading, this)
        binding = WanGameBusinessLayoutLoadingBinding.bind(this)
    }

    /**
     * Every step's duration is scaled by multiple. The base steps sum to 2000+3000+1000+500 = 6500
     * ms, so a multiple of 2 gives 13000 ms in total.
     */
    private fun loadingAnimatorSet(multiple: Float) {

        val progressBar = binding.progressBar
        // 假装进度，50%前满足前慢后快
        val animatorSet = AnimatorSet()
        // The first half uses accelerate-decelerate; the later steps are linear and cover 25, 15
        // and then 5 units.
        val animator1 = ObjectAnimator.ofFloat(progressBar,StringDecoder.decode(""), 0f, 50f).apply {
            duration = (2000 * multiple).toLong()
            interpolator = AccelerateDecelerateInterpolator()
        }
        val animator2 = ObjectAnimator.ofFloat(progressBar,StringDecoder.decode(""), 50f, 75f).apply {
            duration = (3000 * multiple).toLong()
            interpolator = LinearInterpolator()
        }

        val animator3 = ObjectAnimator.ofFloat(progressBar, StringDecoder.decode(""),75f, 90f).apply {
            duration = (1000 * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        // The set stops at 95, so the value never reaches 100 here.
        val animator4 = ObjectAnimator.ofFloat(progressBar, StringDecoder.decode(""),90f, 95f).apply {
            duration = (500 * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        // The steps run strictly one after another, each starting where the previous one ended.
        animatorSet.playSequentially(animator1, animator2, animator3, animator4)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            // Per the Animator contract, cancel() also triggers onAnimationEnd, so cancelling from
            // hide replaces tips as well.
            override fun onAnimationEnd(animation: Animator) {
                tips = StringDecoder.decode("")
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit

        })
        animatorSet.start()
        loadingAnimatorSet = animatorSet
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {

        // Emits 0 to 4 over 1500 ms and restarts forever. The value is the number of suffix
        // copies, so a value of 2 shows tips followed by two copies.
        val valueAnimator = ValueAnimator.ofInt(0, 4)
        valueAnimator.duration = 1500L
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.addUpdateListener { animator ->
            val size: Int = (animator?.animatedValue as? Int) ?: 4
            binding.tvLoading.text = tips + Collections.nCopies(size, StringDecoder.decode("")).joinToString("")
        }
        valueAnimator.start()
        tipsAnimator = valueAnimator
    }

    override fun hide() {
        visibility = View.GONE
        // Cancelling triggers the end listener above, which rewrites tips.
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }

    override fun onRunningGame(session: SessionConfig2) {

        // A missing config or order counts as 0, which falls into else and gives multiple 1.
        val order = session.config?.order ?: 0
        // 按区间确定加载动画时长倍数：0-20、21-40、41-60、61-80、81-100、100+
        val multiple = when (order) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75f
            in 81..100 -> 1.9f
            in 101..Int.MAX_VALUE -> 2f
            else -> 1f
        }

        loadingAnimatorSet(multiple)

        // 显示图片
        Glide.with(context).load(session.config?.imageUrlText ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = session.config?.logo ?: ""
    }

    override fun showAndLoading() {
        tipsAnimatorSet()
    }

}
