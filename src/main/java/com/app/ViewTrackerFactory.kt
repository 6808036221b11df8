package com.app

import android.media.AudioManager
import android.media.ToneGenerator
import org.koin.java.KoinJavaComponent

/** Finds the [ViewTracker] of the Koin scope whose id is the game activity's toString(). */
object ViewTrackerFactory {
    fun create(scopeId: String): ViewTracker? =
        KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.getOrNull<ViewTracker>()

    fun get(scopeId: String) = create(scopeId)
    fun obtain(scopeId: String) = create(scopeId)
    fun find(scopeId: String) = create(scopeId)
    fun findViewTracker(scopeId: String) = create(scopeId)
}

/** The game container's overlay sounds: a tone when a reward dialog shows and when money flies in. */
class ViewTracker {
    private var tone: ToneGenerator? = null

    private fun tone(type: Int) {
        val generator = tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 60).also { tone = it }
        generator.startTone(type, 120)
    }

    fun play() = tone(ToneGenerator.TONE_PROP_BEEP)

    fun track() = tone(ToneGenerator.TONE_PROP_ACK)

    fun reportExposure() = track()

    fun release() {
        tone?.release()
        tone = null
    }
}
