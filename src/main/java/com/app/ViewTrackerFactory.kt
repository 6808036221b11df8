package com.app

import android.media.AudioManager
import android.media.ToneGenerator
import org.koin.java.KoinJavaComponent

/**
 * The reward effects of one game container (its Koin scope): counts the exposures of its reward dialogs and
 * plays the short reward sound.
 */
class ViewTracker {
    private var exposures = 0
    private var tone: ToneGenerator? = null

    fun track() {
        exposures++
        AppLogger.log(TAG, "exposure $exposures")
    }

    fun reportExposure() = track()

    fun play() {
        val generator = tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { tone = it }
        generator.startTone(ToneGenerator.TONE_PROP_ACK, 150)
    }

    fun release() {
        tone?.release()
        tone = null
    }

    private companion object {
        const val TAG = "ViewTracker"
    }
}

/** Finds the [ViewTracker] of the Koin scope whose id is the game activity's toString(). */
object ViewTrackerFactory {
    fun find(scopeId: String): ViewTracker? =
        KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.getOrNull<ViewTracker>()

    fun create(scopeId: String) = find(scopeId)
    fun obtain(scopeId: String) = find(scopeId)
    fun findViewTracker(scopeId: String) = find(scopeId)
    operator fun get(scopeId: String) = find(scopeId)
}
