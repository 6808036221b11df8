package com.app

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.animation.Animator
import android.view.animation.LinearInterpolator

/** Drives the game loading bar (0-100): creeps forward while the game starts, then runs to 100 once it loads. */
abstract class LoadingProgressStrategy(
    private val onProgress: (Float) -> Unit,
    private val onEnd: () -> Unit,
) {
    private var animator: ValueAnimator? = null
    protected var current = 0f

    abstract fun start(sm: Timing)

    open fun update(value: Float) {}

    fun load(sm: Timing) {
        animateTo(100f, 300L) { onEnd() }
    }

    fun cancel() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    protected fun animateTo(target: Float, duration: Long, end: (() -> Unit)? = null) {
        cancel()
        animator = ValueAnimator.ofFloat(current, target).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                current = it.animatedValue as Float
                onProgress(current)
            }
            if (end != null) addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
            start()
        }
    }
}

/** Online game: the bar creeps to 95 over a few seconds, longer for a game of a higher order. */
class DefaultProgressStrategy(onProgress: (Float) -> Unit, onEnd: () -> Unit) :
    LoadingProgressStrategy(onProgress, onEnd) {
    override fun start(sm: Timing) {
        val multiple = if ((sm.config?.order ?: 0) > 100) 2f else 1f
        animateTo(95f, (4000 * multiple).toLong())
    }
}

/** Offline package: the bar follows the download progress (0-100) up to 90. */
class OfflineProgressStrategy(onProgress: (Float) -> Unit, onEnd: () -> Unit) :
    LoadingProgressStrategy(onProgress, onEnd) {
    override fun start(sm: Timing) {
        current = 0f
    }

    override fun update(value: Float) {
        animateTo(value.coerceIn(0f, 100f) * 0.9f, 100L)
    }
}
