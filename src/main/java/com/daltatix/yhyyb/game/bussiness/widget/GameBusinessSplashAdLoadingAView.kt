/*
 * Full-screen loading view that runs a staged progress-bar animation and an animated dots label,
 * and can load a splash ad that races a three-second timeout. onRunningGame picks a duration
 * multiplier from the config order, starts the progress animation, binds the game icon and name,
 * and optionally calls showSplashAd. If the ad loads before the timeout, it is shown directly;
 * otherwise the timeout coroutine calls showWithTimeout. Every ad click, close or error, and a
 * failure before the timeout, routes through closeSplashAd, which notifies callback. dispose
 * cancels the scope and both animators.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.app.AdEventListener
import com.app.AdUnitId
import com.app.BaseAdListener
import com.app.AdStatus
import com.app.Timing
import com.app.AppLogger
import com.app.SettingsHelper
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionABinding

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameBusinessSplashAdLoadingAView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding = WanGameBusinessLayoutLoadingMotionABinding.inflate(LayoutInflater.from(context), this)
    /**
     * Main-thread scope for the timeout job; once dispose cancels it, jobs launched in it later
     * start out cancelled.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var tips: String = StringDecoder.decode("")
    /**
     * Set to true only by the timeout job; onAdLoaded and onAdFailed act only while it is still
     * false.
     */
    private var splashHasOverTime = false
    private var splashAdJob: Job? = null
    /**
     * Non-null while an ad is active; closeSplashAd uses it as a guard.
     */
    private var splashAdHolder: SettingsHelper? = null
    /**
     * Invoked only from closeSplashAd, once per ad holder.
     */
    var callback: GameBusinessSplashAdLoadingView.SplashCloseListener? = null

    /**
     * 关闭开屏广告
     */
    private fun closeSplashAd() {
        // With no holder, nothing happens, so a click followed by a close notifies callback only
        // once.
        splashAdHolder?.let { it ->
            binding.flSplash4Ad.removeAllViews()
            splashAdHolder = null
            callback?.onClosed()
        }
    }

    /**
     * 启动加载动画，[loadMultiplier]为时长倍数
     */
    private fun loadingAnimatorSet(loadMultiplier: Float) {
        val target = binding.progressBar
        val animatorSet = AnimatorSet()
        val animator1 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 0f, 50f).apply {
            // Durations scale with the multiplier: at 1.5 the stages last 3000, 4500, 1500 and 750
            // ms, 9750 ms in all, against 6500 ms at 1.0.
            duration = (2000 * loadMultiplier).toLong()
            interpolator = AccelerateDecelerateInterpolator()
        }
        val animator2 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 50f, 75f).apply {
            duration = (3000 * loadMultiplier).toLong()
            interpolator = LinearInterpolator()
        }
        val animator3 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 75f, 90f).apply {
            duration = (1000 * loadMultiplier).toLong()
            interpolator = LinearInterpolator()
        }
        val animator4 = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), 90f, 95f).apply {
            duration = (500 * loadMultiplier).toLong()
            interpolator = LinearInterpolator()
        }
        // Played in sequence so each stage starts where the previous one ended; the bar stops at
        // 95.
        animatorSet.playSequentially(animator1, animator2, animator3, animator4)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Swaps the text prefix that the dots animation shows once the progress reaches
                // 95.
                tips = StringDecoder.decode("")
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
        // Kept so dispose can cancel it.
        loadingAnimatorSet = animatorSet
    }

    /**
     * 显示开屏广告
     */
    private fun showSplashAd(sm: Timing) {
        val splashWrapper = AdEventListener()
        splashWrapper.setContainer(binding.flSplash4Ad)
        // The listener decides between showing the ad, ignoring a callback, or closing, based on
        // splashHasOverTime.
        splashAdHolder = SettingsHelper(context, AdUnitId(StringDecoder.decode("")), splashWrapper, object : BaseAdListener() {

            override fun onAdClicked() {
                super.onAdClicked()
                AppLogger.d(StringDecoder.decode(""))
                closeSplashAd()
            }

            override fun onAdShown() {
                super.onAdShown()
                AppLogger.d(StringDecoder.decode(""))
            }

            override fun onAdError(error: AdStatus?) {
                super.onAdError(error)
                AppLogger.i(StringDecoder.decode("") + error?.message)
                closeSplashAd()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                AppLogger.d(StringDecoder.decode(""))
                closeSplashAd()
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                AppLogger.i(StringDecoder.decode("") + msg + StringDecoder.decode("") + splashHasOverTime)
                // After the timeout a failure is ignored here; before it, the pending timeout job
                // is cancelled and the ad is closed.
                if (!splashHasOverTime) {
                    // 开屏广告没超时未加载出来，取消自动显示超时开屏广告任务
                    AppLogger.d(StringDecoder.decode(""))
                    splashAdJob?.cancel()
                    closeSplashAd()
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AppLogger.i(StringDecoder.decode("") + splashHasOverTime)
                // A load that arrives after the timeout does nothing here, because the timeout job
                // has already called showWithTimeout.
                if (!splashHasOverTime) {
                    // 还未超时，取消超时开屏广告显示任务
                    AppLogger.d(StringDecoder.decode(""))
                    splashAdJob?.cancel()
                    // 又未超时，显示开屏广告
                    splashAdHolder?.let { ad ->
                        updateShow()
                        (context as? Activity)?.let { activity ->
                            ad.show(activity)
                        }
                    }
                }
            }
        })
        // Missing config values fall back to an empty URL and name.
        Glide.with(context).load(sm.config?.imageUrlText ?: "").into(binding.ivSplashAdLogo)
        binding.tvSplashAdName.text = sm.config?.logo ?: ""

        // 加载广告
        splashHasOverTime = false
        // 启动一个事件，间隔三秒显示
        splashAdJob?.cancel()
        // After 3000 ms, marks the timeout, reveals the ad container, shows a toast only while the
        // host is active, then calls showWithTimeout with -1; this needs a live holder and an
        // Activity context.
        splashAdJob = scope.launch {
            delay(3000)
            AppLogger.i(StringDecoder.decode(""))
            splashHasOverTime = true
            splashAdHolder?.let { ad ->
                (context as? Activity)?.let { activity ->
                    updateShow()
                    if (GameBusinessSdk.isHostActive()) {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                    ad.showWithTimeout(activity, -1)
                }
            }
        }
        // Loading starts only after the flag is reset and the timeout job is scheduled, so the
        // load callbacks always see the current state.
        splashAdHolder?.load()
    }

    /**
     * 加载中的小点点动画
     */
    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Cycles 0 to 4 dots every 1500 ms, restarting without end until dispose cancels it.
        val valueAnimator = ValueAnimator.ofInt(0, 4)
        valueAnimator.duration = 1500
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.addUpdateListener { a ->
            val value = a?.animatedValue as? Int ?: 4
            // For an animated value of 3, three copies of the dot string are appended to tips.
            val dotList = Collections.nCopies(value, StringDecoder.decode(""))
            val str = tips + dotList.joinToString("")
            binding.tvLoading.text = str
        }
        valueAnimator.start()
        tipsAnimator = valueAnimator
    }

    private var loadingAnimatorSet: AnimatorSet? = null
    private var tipsAnimator: ValueAnimator? = null
    /**
     * Makes the ad container visible; called from both the loaded path and the timeout path.
     */
    private fun updateShow() {
        binding.clSplash4Ad.visibility = View.VISIBLE
    }

    /**
     * Cancelling the scope is permanent, so a later showSplashAd on this view will not run its
     * timeout job.
     */
    fun dispose() {
        scope.cancel()
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }

    /**
     * Hides the view and stops all of its animations and pending work.
     */
    fun hide() {
        visibility = View.GONE
        dispose()
    }

    fun onRunningGame(sm: Timing, showSplashAd: Boolean) {
        // Maps the config order to a multiplier: 50 gives 1.5, 100 gives 1.9, 101 gives 2, and 20,
        // 0 or a missing value give 1.
        val loadMultiplier = when (sm.config?.order ?: 0) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75f
            in 81..100 -> 1.9f
            else -> if (sm.config?.order ?: 0 > 100) 2f else 1f
        }
        loadingAnimatorSet(loadMultiplier)
        Glide.with(context).load(sm.config?.imageUrlText ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = sm.config?.logo ?: ""
        // With showSplashAd false, only the progress animation and the game info are shown.
        if (showSplashAd) {
            showSplashAd(sm)
        }
    }

    /**
     * Starts only the dots animation; the progress animation starts in onRunningGame.
     */
    fun showAndLoading() {
        tipsAnimatorSet()
    }
}
