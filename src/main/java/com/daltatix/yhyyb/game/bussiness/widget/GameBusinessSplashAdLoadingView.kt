/*
 * Runs a loading screen with a progress bar driven by a pluggable progress strategy, an animated
 * tips line, the game's icon and name, and an optional splash ad. loadingBegin picks the strategy
 * and must run before loadGame or updateDownloadProgress, which only forward to it. onRunningGame
 * fills in the game details and may start the splash ad, which races a three-second timer; the
 * winner decides whether the ad shows normally or through showWithTimeout. closeSplashAd fades the
 * ad container out and tells callback, and dispose stops the coroutine scope, the strategy and the
 * tips animation.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.app.AdError
import com.app.BaseAdListener
import com.app.AdUnitId
import com.app.AppLogger
import com.app.GameLoggerFactory
import com.app.LoadingProgressStrategy
import com.app.DefaultProgressStrategy
import com.app.OfflineProgressStrategy
import com.app.SplashAdHolder
import com.app.SplashAdParams
import com.app.StringDecoder
import com.app.Timing
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionBinding
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameBusinessSplashAdLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    /**
     * Main-thread scope for the ad timer and the failure delay; after dispose cancels it,
     * coroutines launched on it never run.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Looked up again on every access, keyed by the context's string form; it may be null, so
     * every use goes through a safe call.
     */
    private val gameLogger
        get() = GameLoggerFactory[context.toString()]
    private val binding: WanGameBusinessLayoutLoadingMotionBinding
    private var tipsAnimator: ValueAnimator? = null
    private var loadingProgressStrategy: LoadingProgressStrategy? = null
    private var loadingAnimatorSet: AnimatorSet? = null
    private var tips: String = StringDecoder.decode("")
    private var splashAdHolder: SplashAdHolder? = null
    private var splashAdJob: Job? = null
    /**
     * Set when the three-second timer fires; after that, onAdLoaded and onAdFailed do nothing and
     * the timer branch owns the ad.
     */
    private var splashHasOverTime: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_loading_motion, this)
        binding = WanGameBusinessLayoutLoadingMotionBinding.bind(this)
        binding.motionLayout.setTransitionListener(object :
            MotionLayout.TransitionListener {

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float,
            ) {
            }

            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float,
            ) {
                // Ties the ad container's alpha to transition progress, so it fades in toward
                // R.id.end and out toward R.id.start.
                binding.flSplash4Ad.alpha = progress
            }

            override fun onTransitionCompleted(
                motionLayout: MotionLayout?,
                currentId: Int,
            ) {
            }
        })

        // Starts fully transparent, so the container stays invisible until the first transition
        // runs.
        binding.flSplash4Ad.alpha = 0F
        binding.appropriateAgeTips.visibility = View.GONE
    }

    var callback: SplashCloseListener? = null

    private var downloadOfflineMode: Boolean = false

    private fun onProgressUpdate(value: Float) {
        binding.progressBar.progress = value
    }

    private fun onLoadingEnd() {
        tips = StringDecoder.decode("")
    }

    /**
     * Offline mode selects OfflineProgressStrategy and any other case selects
     * DefaultProgressStrategy; both report through onProgressUpdate and onLoadingEnd.
     */
    fun loadingBegin(sm: Timing, downloadOfflineMode: Boolean) {
        loadingProgressStrategy = if (downloadOfflineMode) {
            OfflineProgressStrategy(::onProgressUpdate, ::onLoadingEnd)
        } else {
            DefaultProgressStrategy(::onProgressUpdate, ::onLoadingEnd)
        }
        loadingProgressStrategy?.start(sm)
        this.downloadOfflineMode = downloadOfflineMode

    }

    /**
     * Does nothing until loadingBegin has run, because the strategy is still null.
     */
    fun loadGame(sm: Timing) {
        loadingProgressStrategy?.load(sm)
    }

    fun updateDownloadProgress(value: Float) {
        loadingProgressStrategy?.update(value)
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Counts 0 to 4 over 1.5 s and restarts without end, so the suffix grows and resets until
        // dispose cancels it.
        val tipsAnimator = ValueAnimator.ofInt(0, 4)
        tipsAnimator.duration = 1500
        tipsAnimator.repeatCount = ValueAnimator.INFINITE
        tipsAnimator.repeatMode = ValueAnimator.RESTART
        // Appends a repeating suffix of the current animated length to the tips text
        tipsAnimator.addUpdateListener { animator2 ->
            val value = animator2?.animatedValue as? Int ?: 4
            // For example, an animated value of 3 joins three copies of the decoded suffix after
            // tips; a non-Int value falls back to 4.
            val list = Collections.nCopies(value, StringDecoder.decode(""))
            binding.tvLoading.text = tips + list.joinToString("")
        }
        tipsAnimator.start()
        this.tipsAnimator = tipsAnimator
    }

    fun showAndLoading() {
        tipsAnimatorSet()
    }

    /**
     * Leaves splashAdHolder set and does not call closeSplashAd, so callback is not notified here.
     */
    fun dispose() {
        scope.cancel()
        loadingProgressStrategy?.cancel()
        tipsAnimator?.cancel()
    }

    fun hide() {
        visibility = View.GONE
        dispose()
    }

    /**
     * A missing config gives Glide an empty source and leaves the game name blank.
     */
    fun onRunningGame(sm: Timing, showSplash: Boolean) {
        Glide.with(context).load(sm.config?.imageUrlText ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = sm.config?.logo ?: ""
        if (showSplash) {
            showSplashAd(sm)
        }
    }

    /**
     * Shows the placeholder image for 800 ms before closing, so an ad error ends with a visible
     * fallback rather than an empty frame.
     */
    private fun updateShowFailed() {
        scope.launch {
            binding.flSplash4Ad.setBackgroundResource(R.mipmap.wan_game_business_splash_ad_placeholder)
            delay(800)
            closeSplashAd()
        }

    }

    /**
     * Making the container visible and moving to R.id.end fades it in through the transition
     * listener.
     */
    private fun updateShow() {
        binding.flSplash4Ad.visibility = View.VISIBLE
        binding.motionLayout.transitionToState(R.id.end)
    }

    /**
     * Example: if the ad loads at 1.2 s, onAdLoaded cancels the timer and shows it; if loading
     * takes 4 s, the flag is set at 3 s, showWithTimeout runs, and the later onAdLoaded is
     * ignored.
     */
    private fun showSplashAd(sm: Timing) {
        val params = SplashAdParams().apply {
            setContainer(binding.flSplash4Ad)
        }
        splashAdHolder = SplashAdHolder(context, AdUnitId(StringDecoder.decode("")), params, object : BaseAdListener() {
            override fun onAdShow() {
                super.onAdShow()
                gameLogger?.log(StringDecoder.decode(""))
            }

            override fun onAdError(error: AdError?) {
                super.onAdError(error)
                gameLogger?.log(StringDecoder.decode("") + error?.message)
                updateShowFailed()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                gameLogger?.log(StringDecoder.decode(""))
                closeSplashAd()
            }

            override fun onAdSkip() {
                super.onAdSkip()
                gameLogger?.log(StringDecoder.decode(""))
                closeSplashAd()
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                gameLogger?.log(StringDecoder.decode("") + msg + StringDecoder.decode("") + splashHasOverTime)
                if (!splashHasOverTime) {
                    AppLogger.error(StringDecoder.decode(""))
                    splashAdJob?.cancel()
                    closeSplashAd()
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                gameLogger?.log(StringDecoder.decode("") + splashHasOverTime)
                if (!splashHasOverTime) {
                    AppLogger.error(StringDecoder.decode(""))
                    splashAdJob?.cancel()
                    splashAdHolder?.apply {
                        updateShow()
                        (context as? Activity)?.also { activity ->
                            show(activity)
                        }

                    }
                }
            }
        })
        // Cleared before loading, so a timeout left over from an earlier ad does not make this
        // ad's callbacks be ignored.
        splashHasOverTime = false
        // Cancels any earlier timer, so only one timer can set the flag.
        splashAdJob?.cancel()
        // Marks the splash ad as timed out when it has not loaded within three seconds
        splashAdJob = scope.launch {
            delay(3000)
            gameLogger?.log(StringDecoder.decode(""))
            splashHasOverTime = true
            // The holder is null if the ad has already closed, so a timer that fires after a close
            // shows nothing.
            splashAdHolder?.apply {
                (context as? Activity)?.also { activity ->
                    updateShow()
                    if (GameBusinessSdk.isHostActive) {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                    showWithTimeout(activity, -1)
                }

            }
        }
        // Starts loading only after the timer is running, so the three seconds cover the whole
        // load.
        splashAdHolder?.load()
    }

    /**
     * Acts only while a holder exists and then clears it, so the close, skip and failure paths
     * notify callback at most once per ad.
     */
    private fun closeSplashAd() {
        AppLogger.error(StringDecoder.decode("") + splashAdHolder)
        splashAdHolder?.let {
            binding.flSplash4Ad.removeAllViews()
            // Going back to R.id.start fades the container to transparent through the transition
            // listener.
            binding.motionLayout.transitionToState(R.id.start)
            splashAdHolder = null
            callback?.onClosed()
        }
    }

    /**
     * Notified when the splash ad flow ends, whether the ad was closed, skipped, or failed before
     * the timeout.
     */
    interface SplashCloseListener {
        fun onClosed()
    }
}
