/*
 * A full-screen popup plays a three-clip intro over a looping background video, then shows either
 * one game icon or a scrollable game list the user can open. Frames 1 to 3 each pair a clip with
 * an overlay (cl1, cl2, cl3), and frame 4 shows the game views. A frame changes when the player
 * moves to another clip, when the last clip ends, or when the user taps an overlay. Both players
 * are paused, resumed and released with the host activity's lifecycle, and released again before
 * dismissal. Any game launch dismisses the popup.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AccountInfo
import com.app.DimenUtils
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.GameInfo
import com.google.android.exoplayer2.MediaItem
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.UserSession
import com.google.android.exoplayer2.ExoPlayer
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEmbedGameWinningIdeaV2Binding
import java.lang.ref.WeakReference

/**
 * The companion creates and tracks instances, so a caller reaches this popup through show, dismiss
 * and isShowing rather than the constructor.
 */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaV2Dialog(
    context: Context,
    private val winningIdeaPopGameBean: AccountInfo,
    private val frame2MaskLocation: IntArray,
    private val frame2MaskW: Int,
    private val frame2MaskH: Int
) : FullScreenPopupView(context), LifecycleEventObserver {

    companion object {
        /**
         * Holds the popup from the latest show call, and is cleared by dismiss, so at most one
         * instance is tracked at a time.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Clears the reference after dismissing, so isShowing becomes false and a second call
         * returns early.
         */
        fun dismiss() {
            weakDialog ?: return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Checks only that a reference is stored, not that the popup is still alive or visible.
         */
        fun isShowing() = weakDialog != null

        /**
         * @param frame2MaskLocation [IntArray] 剧情图2上的挖孔位置
         */
        fun show(
            context: Context,
            accountInfo: AccountInfo,
            frame2MaskLocation: IntArray,
            frame2MaskW: Int,
            frame2MaskH: Int
        ) {
            // Any earlier instance is dismissed first, which releases its players before the new
            // popup builds its own.
            if (weakDialog != null) {
                dismiss()
            }
            // Touches outside do not close the popup, it has no dimmed shadow and no open or close
            // animation, and it is not destroyed on dismiss.
            weakDialog = PopupBuilder.PopupConfigBuilder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .animationDuration(0)
                .isDestroyOnDismiss(false)
                .asCustom(
                    EmbedGameWinningIdeaV2Dialog(
                        context,
                        accountInfo,
                        frame2MaskLocation,
                        frame2MaskW,
                        frame2MaskH
                    )
                )
                .show().let(::WeakReference)
        }
    }

    /**
     * Frames 1 to 3 are the clip frames and frame 4 is the game-selection frame, so the main
     * playlist is expected to hold maxFrame - 1 clips.
     */
    private val maxFrame = 4

    private var binding: DialogEmbedGameWinningIdeaV2Binding? = null

    /**
     * The main playlist, in frame order: entry i plays during frame i + 1, and the listener maps a
     * clip back to its frame by index.
     */
    private val mediaItems = arrayOf(
        MediaItem.fromUri(StringDecoder.decode("") + context.packageName + StringDecoder.decode("")),
        MediaItem.fromUri(StringDecoder.decode("") + context.packageName + StringDecoder.decode("")),
        MediaItem.fromUri(StringDecoder.decode("") + context.packageName + StringDecoder.decode(""))
    ).asList()

    private val player by lazy {
        ExoPlayer.Builder(context).build()
    }

    /**
     * Drives currentFrame from the player, so the overlays follow playback even when the user does
     * not tap.
     */
    private val playerListener = object : Player.Listener {

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            // Entries are matched by URI instead of by identity, since the item the player reports
            // need not be the same object that was queued.
            val index = mediaItems.indexOfFirst { it.localConfiguration != null && it.localConfiguration?.uri == mediaItem?.localConfiguration?.uri }
            // Only indexes 0 to 2 map to frames 1 to 3. For example, a move to the second clip
            // (index 1) sets frame 2 and shows cl2.
            if (index >= 0 && index + 1 <= maxFrame - 1) {
                currentFrame = index + 1
                switchNext()
            }
        }

        // Reaching the end of the playlist jumps straight to the game frame, whatever the current
        // frame is.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                currentFrame = maxFrame
                switchNext()
            }
        }

        // A playback failure closes the whole popup instead of leaving a frame with no video.
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Companion.dismiss()
        }
    }

    private val bgPlayer by lazy {
        ExoPlayer.Builder(context).build()
    }

    /**
     * 用于统计当前播放到几帧了
     */
    private var currentFrame = 1

    /**
     * Set only when the single-game frame is reached with showClose true. It is cancelled by an
     * icon tap or by dismissal so the delayed launch cannot fire afterwards.
     */
    private var delay2ForceEnterGameRunnable: Runnable? = null
    private var delay2ForceEnterGameInfo: GameInfo? = null

    private fun pause() {
        bgPlayer.pause()
        player.pause()
    }

    /**
     * The listener is removed before release so that no frame-switch callbacks reach views that
     * are being torn down.
     */
    private fun release() {
        bgPlayer.release()
        player.removeListener(playerListener)
        player.release()
    }

    /**
     * Sets playWhenReady instead of calling play, so playback continues from where pause left it.
     */
    private fun resume() {
        bgPlayer.playWhenReady = true
        player.playWhenReady = true
    }

    /**
     * Opens the game with auto-launch set, then dismisses the popup. autoEnter selects which of
     * two events is sent; only the delayed-entry path passes true.
     */
    private fun go2GameWithStyleA(game: GameInfo, autoEnter: Boolean = false) {
        EventTracker.logNamedEvent(StringDecoder.decode("") + game.gameId + StringDecoder.decode("") + game.gameName)

        EmbedGameManager.getInstance().openGame(game.gameId, game.gameName)
        EmbedGameManager.getInstance().setAutoLaunch(true)
        // Dismissal runs beforeDismiss, which cancels any pending auto-entry and releases both
        // players before the analytics event is sent.
        Companion.dismiss()

        // 上报事件
        if (autoEnter == false) {
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), game.gameId)
                .putString(StringDecoder.decode(""), game.gameName)
                .send()
        } else {
            // Same event as the manual tap, with one extra integer field set to 1 that marks the
            // entry as automatic.
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putInt(StringDecoder.decode(""), 1)
                .putString(StringDecoder.decode(""), game.gameId)
                .putString(StringDecoder.decode(""), game.gameName)
                .send()
        }
    }

    /**
     * Sets up the single-game view. Which controls appear depends on showClose, because with
     * showClose true switchNext also schedules an automatic entry.
     */
    private fun styleA(showClose: Boolean, game: GameInfo) {
        val binding2 = binding ?: return
        binding2.ivGameStyleA.loadImage(game.iconUrl)
        // With showClose true the close button is hidden, and a tap on the icon must cancel the
        // pending one-second auto-entry so the game is not opened twice.
        if (showClose == true) {
            binding2.ivCloseStyleA.isGone= true
            ClickUtils.applySingleDebouncing(binding2.ivGameStyleA) {
                delay2ForceEnterGameRunnable?.let { ThreadUtils.getMainHandler().removeCallbacks(it) }
                go2GameWithStyleA(game)
            }
        } else {
            // With showClose false there is no auto-entry. The user can either close the popup,
            // which is tracked with the game id and name, or tap the icon.
            binding2.ivCloseStyleA.isGone = false

            binding2.ivCloseStyleA.setOnClickListener {
                Companion.dismiss()
                EventTracker.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), game.gameId)
                    .putString(StringDecoder.decode(""), game.gameName)
                    .send()
            }

            ClickUtils.applySingleDebouncing(binding2.ivGameStyleA) {
                go2GameWithStyleA(game)
            }
        }

    }

    /**
     * Sets up the list view: a close button, a vertical list of games, and a container height
     * sized to the number of games.
     */
    private fun styleB(gameList: List<GameInfo>) {
        val binding2 = binding ?: return
        binding2.clGameStyleB.ivCloseStyleB.setOnClickListener {
            Companion.dismiss()
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), gameList.joinToString(StringDecoder.decode("")) { it.gameId })
                .putString(StringDecoder.decode(""), gameList.joinToString(StringDecoder.decode("")) { it.gameName })
                .send()
        }
        val adapter = EmbedGameWinningIdeaV2GameAdapter()
        binding2.clGameStyleB.rvGameListStyleB.layoutManager = LinearLayoutManager(context)
        binding2.clGameStyleB.rvGameListStyleB.adapter = adapter

        val itemHeight = DimenUtils.dimenToPx(context, R.dimen.wan_dp_149)
        val dividerHeight = DimenUtils.dimenToPx(context, R.dimen.wan_dp_2)
        // The height is one item height per game plus one divider height. For example, 2 games
        // give 2 × 149dp + 2dp = 300dp.
        val totalHeight = itemHeight * gameList.size + dividerHeight
        val maxHeight = DimenUtils.dimenToPx(context, R.dimen.wan_dp_450)

        // The height is capped at 450dp, so 4 games (598dp) show at 450dp and the rest scroll.
        val calHeight = if (totalHeight >= maxHeight) maxHeight else totalHeight
        binding2.clGameStyleB.vGameListStyleB.layoutParams.run {
            (this as? ConstraintLayout.LayoutParams)?.let {
                it.height = calHeight
                binding2.clGameStyleB.vGameListStyleB.layoutParams = it
            }
        }

        // Taps on the same item within 800 ms are ignored. A position that is no longer in the
        // adapter data is also ignored.
        adapter.setOnItemClickListener { ada, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener

            val game = adapter.data.getOrNull(position) ?: return@setOnItemClickListener

            EventTracker.logNamedEvent(StringDecoder.decode("") + game.gameId + StringDecoder.decode("") + game.gameName)

            EmbedGameManager.getInstance().openGame(game.gameId, game.gameName)
            EmbedGameManager.getInstance().setAutoLaunch(true)
            Companion.dismiss()

            // 上报事件
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), game.gameId)
                .putString(StringDecoder.decode(""), game.gameName)
                .send()
        }

        // The adapter gets its own copy of the list, so later changes to the bean's list do not
        // change the rows shown.
        adapter.setNewInstance(ArrayList<GameInfo>().apply { addAll(gameList) })
    }

    /**
     * 按当前帧切换显示的视图
     */
    private fun switchNext() {
        // Maps currentFrame to visibility. Exactly one of cl1, cl2, cl3 or the game views is
        // shown, and any other value leaves the views unchanged.
        when (currentFrame) {
            1 -> {} // 首帧在初始化时展示，不需要做任何操作
            // Branches are checked in order, so maxFrame (4) is matched here before the literal
            // cases 2 and 3 below.
            maxFrame -> {
                // 最后一帧
                binding?.cl1?.isGone = true
                binding?.cl2?.isGone = true
                binding?.cl3?.isGone = true
                // The bean's isListMode picks the list view (style B) or the single-icon view
                // (style A) for the final frame.
                if (winningIdeaPopGameBean.isListMode) {
                    binding?.clGameStyleB?.root?.isGone = false
                    binding?.clGameStyleA?.isGone = true
                } else {
                    binding?.clGameStyleB?.root?.isGone = true
                    binding?.clGameStyleA?.isGone = false

                    // 1s后直接进入游戏
                    if (winningIdeaPopGameBean.showClose == true) {
                        // Only the first game is taken. It is stored in a field that the runnable
                        // reads when it fires, one second later on the UI thread.
                        delay2ForceEnterGameInfo = winningIdeaPopGameBean.games[0]
                        delay2ForceEnterGameRunnable = Runnable {
                            val gameInfo = delay2ForceEnterGameInfo ?: return@Runnable
                            go2GameWithStyleA(gameInfo, true)
                        }.also {
                            ThreadUtils.runOnUiThreadDelayed(it, 1_000L)
                        }
                    }
                }
            }
            2 -> {
                binding?.cl1?.isGone = true
                binding?.cl2?.isGone = false
                binding?.cl3?.isGone = true
                binding?.clGameStyleA?.isGone = true
                binding?.clGameStyleB?.root?.isGone = true
            }
            3 -> {
                binding?.cl1?.isGone = true
                binding?.cl2?.isGone = true
                binding?.cl3?.isGone = false
                binding?.clGameStyleA?.isGone = true
                binding?.clGameStyleB?.root?.isGone = true
            }
        }
    }

    /**
     * Runs on every dismissal path. The pending auto-entry is cancelled and the lifecycle observer
     * removed before the players are released.
     */
    override fun beforeDismiss() {
        super.beforeDismiss()
        delay2ForceEnterGameRunnable?.let { ThreadUtils.getMainHandler().removeCallbacks(it) }
        val context = context as? FragmentActivity
        context?.lifecycle?.removeObserver(this)
        release()
    }

    /**
     * Sends one exposure event once the popup is shown. In list mode it carries all game ids and
     * names joined together; otherwise it carries the first game.
     */
    override fun doAfterShow() {
        super.doAfterShow()

        if (winningIdeaPopGameBean.isListMode) {
            // 上报事件
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), winningIdeaPopGameBean.games.joinToString(StringDecoder.decode("")) { it.gameId })
                .putString(StringDecoder.decode(""), winningIdeaPopGameBean.games.joinToString(StringDecoder.decode("")) { it.gameName })
                .send()
        } else {
            // getOrNull keeps this event from throwing when the game list is empty, and fallback
            // values are sent in place of the id and name.
            val game = winningIdeaPopGameBean.games.getOrNull(0)
            EventTracker.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), game?.gameId ?: "")
                .putString(StringDecoder.decode(""), game?.gameName ?: "")
                .send()
        }
    }

    /**
     * Wires the views and players in order: observer, binding, game style, mask and arrow,
     * background video, then the main playlist and tap handlers.
     */
    override fun onCreate() {
        super.onCreate()
        val activity = context as? FragmentActivity
        activity?.lifecycle?.addObserver(this)

        // The binding is stored in a field because styleA, styleB and switchNext read it later and
        // return early while it is null.
        val binding = DialogEmbedGameWinningIdeaV2Binding.bind(contentView).also {
            this.binding = it
        }

        if (winningIdeaPopGameBean.isListMode == true) {
            styleB(winningIdeaPopGameBean.games)
        } else {
            styleA(winningIdeaPopGameBean.showClose, winningIdeaPopGameBean.games[0])
        }

        // Missing coordinates in the location array default to 0, so an array that is too short
        // still gives a rectangle.
        binding.frame2MaskView.setRect(frame2MaskLocation.getOrNull(0) ?: 0 , frame2MaskLocation.getOrNull(1) ?: 0, frame2MaskW, frame2MaskH)

        // The arrow's start margin is set to the rectangle's horizontal centre, so the arrow lines
        // up with the cut-out on the story image.
        val rect = binding.frame2MaskView.rect
        (binding.ivArrow.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = rect.centerX().toInt()

        // 添加背景视频
        bgPlayer.setMediaItem(MediaItem.fromUri(StringDecoder.decode("") + context.packageName + StringDecoder.decode("")))
        // The background video gets its own player, so the main player's clip changes and pauses
        // do not interrupt it.
        bgPlayer.prepare()
        bgPlayer.play()

        // 添加主视频
        player.addMediaItems(mediaItems)
        // 准备播放
        player.prepare()
        // 添加监听
        player.addListener(playerListener)
        // 开始播放
        player.play()

        // Tapping an overlay skips ahead instead of waiting for the clip to finish.
        binding.cl1.setOnClickListener {
            // 进入下一帧
            stopAndPlayNext()
        }

        binding.cl2.setOnClickListener {
            // 进入下一帧
            stopAndPlayNext()
        }

        binding.cl3.setOnClickListener {
            // 进入下一帧
            stopAndPlayNext()
        }

        // Records with the user session that this cold-start popup has been shown.
        UserSession.getInstance().markColdStartShown()
    }

    /**
     * Advances one frame on a user tap. Clips 1 and 2 seek to the next clip, and the step into
     * frame 4 pauses the main player.
     */
    private fun stopAndPlayNext() {
        if (currentFrame <= maxFrame) {
            currentFrame += 1

            // In the game frame the main player is paused instead of being left to play, so the
            // last clip does not keep playing behind the game views.
            if (currentFrame == maxFrame) {
                if (player.playWhenReady) {
                    player.playWhenReady = false
                }
            } else {
                // The seek also fires onMediaItemTransition, which sets the same frame again. For
                // example, a tap at frame 2 gives frame 3 from both paths.
                player.seekToNextWindow()
            }
        }

        // Called directly because the step into frame 4 only pauses the player, so no listener
        // callback would update the views.
        switchNext()
    }

    /**
     * Ties both players to the activity's lifecycle, registered in onCreate only when the context
     * is a FragmentActivity.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_RESUME -> resume()
            Lifecycle.Event.ON_PAUSE -> pause()
            // Releases the players when the activity is destroyed, even if the popup itself was
            // never dismissed.
            Lifecycle.Event.ON_DESTROY -> release()
            else -> Unit
        }
    }

    /**
     * The layout that contentView inflates from, which DialogEmbedGameWinningIdeaV2Binding binds
     * in onCreate.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_embed_game_winning_idea_v2
}
