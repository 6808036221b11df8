/*
 * Defines the overlay lifecycle a game container drives, keyed by containerTag. Each public entry
 * point fans out to one or two no-op hooks in a fixed order, and subclasses override those hooks.
 * The event queue, logger and session are looked up by that tag on each access rather than stored,
 * so they reflect whatever is registered at that moment and may be null.
 */
package com.app

import android.content.Context
import android.view.ViewGroup
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue

/**
 * The overlay that a game container shows around the game, one kind per game type. The fragment calls the
 * first group of members; each builder overrides the steps of the second group that it needs.
 */
abstract class AuditViewBase(val context: Context, val containerTag: String) {
    /**
     * A getter, not a field: every read repeats the lookup, so callers should not hold the result
     * across the container's lifetime.
     */
    val eventQueue: GameEventQueue? get() = getGameEventQueue(containerTag)
    val gameLogger: GameLogger? get() = GameLoggerFactory.find(containerTag)
    fun gameSession(): GameLogger? = GameSessionFactory.get(containerTag)

    open fun bind(group: ViewGroup, sm: SessionConfig2) {
        // The group is bound first, then onCreateView gets the same group and config.
        bindView(group, sm)
        onCreateView(group, sm)
    }
    /**
     * The resume hooks run even without a game; onUpdate is skipped when game is null.
     */
    open fun onResumeGame(game: SessionConfig2?) {
        onResume()
        game?.let { onUpdate(it) }
    }
    /**
     * onGameStart runs before onAttach, and both receive the same config.
     */
    open fun onGameReady(game: SessionConfig2) {
        onGameStart(game)
        onAttach(game)
    }
    /** The dual-process page's name for [onGameReady]: it ends a game's launch with this call. */
    open fun onBind(sm: SessionConfig2) = onGameReady(sm)
    /**
     * A sync start reports the finished game first, then the session update, both with the same
     * data.
     */
    open fun onSyncTaskBegin(game: SessionConfig2, data: SessionData) {
        onGameFinish(game, data)
        onSessionUpdated(game, data)
    }
    open fun onSyncTaskEnd(game: SessionConfig2, end: SyncTaskEnd) = onGameResultAck(game, end)
    /**
     * Settlement is reported before the score update, both with the same result.
     */
    open fun onSyncTaskSuccess(game: SessionConfig2, result: ScoreResult) {
        onGameSettled(game, result)
        onScoreUpdated(game, result)
    }
    open fun onVideoRewardGot(reward: RewardAmount) = onRewardGranted(reward)
    /**
     * release only calls onDestroy, so a subclass that overrides release without calling super
     * skips that hook.
     */
    open fun release() = onDestroy()
    open fun onSpeedPassRecordFinish() {}
    /**
     * By default an overlay asks for a splash and, further down, allows banners, unless a subclass
     * answers otherwise.
     */
    open fun needsSplash(): Boolean = true
    open fun onArpuChanged(isReached: Boolean) {}
    open fun onStop() {}

    open fun bindView(group: ViewGroup, timing: Timing) {}
    open fun onCreateView(parent: ViewGroup, data: Timing) {}
    open fun onResume() {}
    open fun onUpdate(data: Timing) {}
    open fun onGameStart(currentRequest: SessionConfig2) {}
    open fun onAttach(timing: Timing) {}
    open fun onGameFinish(currentRequest: SessionConfig2, sessionData: SessionData) {}
    open fun onSessionUpdated(timing: Timing, data: SessionData) {}
    open fun onGameResultAck(currentRequest: SessionConfig2, result: SyncTaskEnd) {}
    open fun onGameSettled(currentRequest: SessionConfig2, playConfig: ScoreResult) {}
    open fun onScoreUpdated(timing: Timing, score: ScoreResult) {}
    open fun onRewardGranted(rewardAmount: RewardAmount) {}
    open fun onDestroy() {}
    open fun canShowBanner(): Boolean = true
    open fun refreshUserInfo() {}
}
