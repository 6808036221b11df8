/*
 * Turns the GSY standard video player into a feed cell with a cover image, a custom NiftySlider
 * progress bar, and overlays for a game card, play tips, like and share. bind() fills the overlays
 * from one item and sends each button tap to ActionCallback with that item and its position. The
 * like and slider fields are set only in t(), so the like button is skipped until t() has run. The
 * slider follows playback through the progress and state overrides, and dragging it seeks by a
 * percent of the duration. onTouch routes slider touches and surface-container touches down
 * separate paths.
 */
package com.daltatix.yhyyb.home.tiktok

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewParent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ClickUtils
import com.litao.slider.NiftySlider
import com.app.AppLog
import com.app.DeviceConfig
import com.app.DimenUtils
import com.app.EventTracker
import com.app.BindRequest as GameFeedItem
import com.app.ImageLoader
import com.app.NiftyEffect
import com.app.StringDecoder
import com.app.UserSession
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutTiktokCoverVideoOperateGameBinding
import kotlin.math.abs

class TiktokCoverVideoPlayer : StandardGSYVideoPlayer {

    /**
     * Set in t(). Every use goes through a safe call, so a view that was not found is simply
     * skipped.
     */
    private var playImage: ImageView? = null
    private var niftySlider: NiftySlider? = null
    private var likeAnimation: LottieAnimationView? = null
    private var likeCountText: TextView? = null

    /**
     * Holds the object last passed to bind(). toggleLikeState changes this same object, so callers
     * holding the item see the new like state.
     */
    private var gameItem: GameFeedItem? = null
    /**
     * Receives button taps. While it is null, taps do nothing beyond the local like toggle.
     */
    var callback: ActionCallback? = null

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId() = R.layout.layout_tiktok_cover_video

    /**
     * Runs the base t() first, then finds the overlay views and styles the slider. A null context
     * skips both steps, leaving the fields null.
     */
    override fun t(context: Context?) {
        super.t(context)

        if (context == null) return

        // 播放按钮
        playImage = findViewById(R.id.ivPlay)
        niftySlider = findViewById(R.id.nifty_slider)
        likeAnimation = findViewById(R.id.ivLike)
        likeCountText = findViewById(R.id.tvLike)
        initSlider()

        // Shows e3 only when j is -1, 0 or 7. Any other value leaves its visibility as it was.
        e3?.run {
            if (j == -1 || j == 0 || j == 7) {
                visibility = VISIBLE
            }
        }
    }

    /**
     * The game card and the tips panel are exclusive. A non-null product shows the card and hides
     * the tips, and a null product does the reverse. The hidden side's click listener is cleared,
     * so it keeps no handler bound to an earlier item.
     */
    fun bind(item: GameFeedItem, position: Int) {
        this.gameItem = item
        // cover
        findViewById<ImageView>(R.id.thumbImage)?.let { imageView ->
            ImageLoader.loadImage(imageView, item.showCoverUrl)
        }
        // 游戏推荐icon
        findViewById<ConstraintLayout>(R.id.clGame)?.let { mGameLayout ->
            if (item.product != null) {
                mGameLayout.isVisible = true
                // 开始游戏按钮
                mGameLayout.findViewById<TextView>(R.id.tvGamePlay)?.let { playButton ->
                    ClickUtils.applySingleDebouncing(playButton) {
                        // The tap is debounced, so quick repeated taps give one callback. The
                        // position is the one passed to this bind call.
                        callback?.onPlayClick(item, position)
                    }
                }
                bindGameInfo(item)
            } else {
                mGameLayout.isVisible = false

                mGameLayout.findViewById<TextView>(R.id.tvGamePlay)?.setOnClickListener(null)
            }
        }
        // 小游戏玩法icon
        findViewById<ConstraintLayout>(R.id.clTips)?.let { tipsLayout ->
            if (item.product != null) {
                tipsLayout.isVisible = false

                tipsLayout.findViewById<TextView>(R.id.tvGameTips)?.setOnClickListener(null)
            } else {
                tipsLayout.isVisible = true

                // 游戏玩法
                tipsLayout.findViewById<TextView>(R.id.tvGameTips)?.let { tipsButton ->
                    ClickUtils.applySingleDebouncing(tipsButton) {
                        callback?.onTipsClick(item, position)
                    }
                }
            }
        }
        // like
        bindLikeButton(item, position)
        // share
        bindShareButton(item, position)
    }

    /**
     * Colours are white with an alpha out of 255. For example, 17 gives a faint shadow, 51 gives
     * dim ticks and 221 gives a nearly opaque alternate label.
     */
    private fun initSlider() {
        niftySlider?.run {
            val kShadowColor: Int = ColorUtils.setAlphaComponent(Color.WHITE, 17)

            effect = NiftyEffect(this).apply {
                val playerContext = this@TiktokCoverVideoPlayer.context
                val kThumbRadius = DimenUtils.toPx(playerContext, R.dimen.wan_dp_4)
                val kTrackHeight = DimenUtils.toPx(playerContext, R.dimen.wan_dp_8)
                val kTrackCornerRadius = kTrackHeight
                val kTickRadius = kThumbRadius
                val kTickMarginStart = DimenUtils.toPx(playerContext, R.dimen.wan_dp_12)
                val kTickMarginEnd = DimenUtils.toPx(playerContext, R.dimen.wan_dp_16)
                val kLabelMarginStart = kTrackHeight
                val kLabelMarginEnd = kThumbRadius

                setThumbRadius(kThumbRadius)
                setTrackHeight(kTrackHeight)
                setTrackCornerRadius(kTrackCornerRadius)
                setTickRadius(kTickRadius)
                setTrackColor(Color.WHITE)
                setThumbColor(Color.WHITE)
                setShadowColor(kShadowColor)
                setTickMarginStart(kTickMarginStart)
                setTickMarginEnd(kTickMarginEnd)
                setLabelMarginStart(kLabelMarginStart)
                setLabelMarginEnd(kLabelMarginEnd)
                setLabelColor(Color.WHITE)
                setLabelAltColor(ColorUtils.setAlphaComponent(Color.WHITE, 221))
                setTickColor(ColorUtils.setAlphaComponent(Color.WHITE, 51))

                // Set animation interpolator
                interpolator = FastOutLinearInInterpolator()
            }
            // Starts on the default tint. setStateAndUi later switches between this tint and the
            // dim one.
            applyDefaultTint()

            val kThumbElevation = DimenUtils.toPx(context, R.dimen.wan_dp_4)
            setThumbRadius(kThumbElevation)

            // Set the thumb shadow color
            val kThumbShadowColor: Int = Color.BLACK
            setThumbShadowColor(kThumbShadowColor)

            // The block given to N0 sets O2 to true, and the block given to O0 sets it back to
            // false as its last step. O2 is therefore true only between the two callbacks.
            N0 {
                O2 = true
            }
            // Reports to listener N only when v() holds, using the fullscreen variant when w() is
            // also true. It then seeks before clearing O2.
            O0 { seekBar ->
                // 拖动完成后重置
                N?.let { listener ->
                    if (v()) {
                        if (w()) {
                            AppLog.debug(StringDecoder.decode(""))
                            listener.onClickSeekbarFullscreen(H, J, this)
                        } else {
                            AppLog.debug(StringDecoder.decode(""))
                            listener.onClickSeekbar(H, J, this)
                        }
                    }
                }
                if (gsyVideoManager != null && w) {
                    try {
                        // The slider value is a percent. A value of 40 on a 120000 ms duration
                        // seeks to 40 * 120000 / 100 = 48000 ms. The fraction is dropped by toInt
                        // before multiplying, and any exception from the seek is logged, not
                        // thrown.
                        val time = seekBar.value.toInt() * duration / 100
                        gsyVideoManager.seekTo(time)
                    } catch (e: Exception) {
                        AppLog.error(e.toString())
                    }
                }
                O2 = false
            }
            // Each value change goes to J0 as an Int, together with whether the user made it.
            P0 { _, value, fromUser ->
                J0(fromUser, value.toInt())
            }
        }
    }

    /**
     * Hides e3 if it is showing, but only when the DeviceConfig orientation is non-zero. b() below
     * does the same without the orientation check.
     */
    override fun a(surface: Surface?) {
        super.a(surface)
        if (DeviceConfig.getOrientation() != 0) {
            if (e3 != null && e3.visibility == VISIBLE) {
                e3.visibility = INVISIBLE
            }
        }
    }

    override fun b(surface: Surface?) {
        super.b(surface)
        if (e3 != null && e3.visibility == VISIBLE) {
            e3.visibility = INVISIBLE
        }
    }

    /**
     * Left empty, so the base P0 behaviour never runs.
     */
    override fun P0(event: MotionEvent?) {
    }

    /**
     * Slider touches and surface-container touches are handled here, and touches on any other view
     * go to the base class. The return value is false except for one early true on the
     * surface-container up path.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == null || event == null) {
            return false
        }
        val id = v.id
        val x = event.x
        val y = event.y
        if (id == R.id.nifty_slider) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    a0()
                    b0()
                    // Walks up every ancestor, not just the direct parent, so no enclosing view
                    // group can take the gesture while the finger is on the slider.
                    var viewParent: ViewParent? = parent
                    while (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true)
                        viewParent = viewParent.parent
                    }
                }
                MotionEvent.ACTION_UP -> {
                    N0()
                    AppLog.debug(this.hashCode().toString() + StringDecoder.decode(""))
                    O0()

                    // Releases the hold on all ancestors so they may intercept again, then resets
                    // n0 to -1.
                    var viewParent: ViewParent? = parent
                    while (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(false)
                        viewParent = viewParent.parent
                    }
                    n0 = -1f
                }
                MotionEvent.ACTION_MOVE -> {
                    b0()

                    var viewParent: ViewParent? = parent
                    while (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true)
                        viewParent = viewParent.parent
                    }
                }
            }
        } else {
            if (id != R.id.surface_container) {
                return super.onTouch(v, event)
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    R0(x, y)
                }

                MotionEvent.ACTION_MOVE -> {
                    // These are signed offsets from k0 and l0. T0 gets their magnitudes only when
                    // the C2/u or v2/!u condition holds and none of r0, q0 or t0 is set. S0 always
                    // gets the signed values plus y.
                    val deltaX = x - k0
                    val deltaY = y - l0
                    val absDeltaX = abs(deltaX)
                    val absDeltaY = abs(deltaY)
                    if ((C2 && u) || (v2 && !u)) {
                        if (!r0 && !q0 && !t0) {
                            T0(absDeltaX, absDeltaY)
                        }
                    }
                    S0(deltaX, deltaY, y)
                }

                MotionEvent.ACTION_UP -> {
                    N0()
                    U0()
                    AppLog.debug(this.hashCode().toString() + StringDecoder.decode(""))
                    O0()

                    // When both v1 and s0 are true, the method returns true here. This skips k0()
                    // and also keeps j3 from seeing the event.
                    if (v1 && s0) {
                        return true
                    }
                    k0()
                }
            }

            // Every surface-container event that did not return early reaches j3, including
            // actions other than down, move and up.
            j3.onTouchEvent(event)
        }

        return false
    }

    /**
     * After the base handling, logs a named event built from decoded text joined with H, what and
     * extra in that order, then shows a toast.
     */
    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)

        val logEvent = StringDecoder.decode("") + H +
                StringDecoder.decode("") + what +
                StringDecoder.decode("") + extra
        EventTracker.logNamedEvent(logEvent)
        DimenUtils.showToast(context, StringDecoder.decode(""))
    }

    /**
     * Copies progress onto the slider. A percent of 0 that did not come from touch leaves both
     * slider values unchanged.
     */
    override fun E0(percent: Int, secondProgress: Int, currentTime: Int, totalTime: Int, fromTouch: Boolean) {
        super.E0(percent, secondProgress, currentTime, totalTime, fromTouch)
        if (percent != 0 || fromTouch) {
            niftySlider?.m0(percent.toFloat())
            niftySlider?.secondaryValue = secondProgress.toFloat()
        }
    }

    /**
     * While r0 is set, moves the slider to f0 as an integer percent of the duration. For example,
     * f0 = 3000 over 60000 gives 5. A duration of 0 is treated as 1, so the division cannot fail.
     */
    override fun U0() {
        super.U0()
        if (r0) {
            val temp = duration
            val dur = if (temp == 0) 1 else temp
            val percent = f0 * 100 / dur
            niftySlider?.m0(percent.toFloat())
        }
    }

    /**
     * Resets only the primary slider value. B0 below also clears the secondary value.
     */
    override fun y0() {
        super.y0()
        niftySlider?.m0(0f)
    }

    override fun B0() {
        super.B0()
        niftySlider?.m0(0f)
        niftySlider?.secondaryValue = 0f
    }

    /**
     * controller 小部件可见性控制
     */
    override fun H0(view: View?, visibility: Int) {
        // Requests to show e3 pass through, but requests to hide it are dropped. e3 is hidden only
        // by setting its visibility directly, as a() and b() do.
        if (view == e3 && visibility != VISIBLE) return
        super.H0(view, visibility)
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        // Switches on j after the base update, not on the state argument. 2 hides play and dims
        // the slider, 3 hides play with the default tint, 5 shows play, and 6 fills the slider to
        // 100. Any other value changes nothing here.
        when (j) {
            2 -> {
                H0(playImage, INVISIBLE)
                applyDimTint()
            }
            3 -> {
                H0(playImage, INVISIBLE)
                applyDefaultTint()
            }
            5 -> {
                H0(playImage, VISIBLE)
                applyDefaultTint()
            }
            6 -> {
                niftySlider?.m0(100f)
            }
        }
    }

    private fun applyDimTint() {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse. The parsed
        // colour goes only to the thumb, while the active track uses white at alpha 51.
        val progressColor = Color.parseColor(StringDecoder.decode(""))
        val secondaryProgressColor = ColorUtils.setAlphaComponent(Color.WHITE, 51)
        val trackColor = ColorUtils.setAlphaComponent(Color.WHITE, 17)
        val progressTint = ColorStateList.valueOf(progressColor)
        niftySlider?.setTrackTintList(ColorStateList.valueOf(secondaryProgressColor))
        niftySlider?.setTrackInactiveTintList(ColorStateList.valueOf(trackColor))
        niftySlider?.setThumbTintList(progressTint)
    }

    private fun applyDefaultTint() {
        // The active track and thumb are opaque white, and the inactive track is white at alpha
        // 77.
        val progressColor = Color.WHITE
        val secondaryProgressColor = ColorUtils.setAlphaComponent(Color.WHITE, 77)
        val progressTint = ColorStateList.valueOf(progressColor)
        niftySlider?.setTrackTintList(progressTint)
        niftySlider?.setTrackInactiveTintList(ColorStateList.valueOf(secondaryProgressColor))
        niftySlider?.setThumbTintList(progressTint)
    }

    /**
     * 绑定游戏信息
     */
    private fun bindGameInfo(item: GameFeedItem) {
        // Returns without change when product is null. bind() calls this only when product is
        // non-null.
        val productBean = item.product ?: return
        val layout = findViewById<ConstraintLayout>(R.id.clGame)
        if (layout != null) {
            // Binds the generated binding over the existing clGame view each time, instead of
            // inflating a new one.
            LayoutTiktokCoverVideoOperateGameBinding.bind(layout).run {
                // 加载游戏图标
                val iconUrl = productBean.displayIconUrl
                ImageLoader.loadImage(ivGameIcon, iconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
                // 设置游戏名称
                tvGameName.text = productBean.productName
                tvGameSubTitle.text = productBean.simpleDesc
                // VIP users get the red-packet icon and text hidden. Other users see displayIncome
                // with decoded text appended.
                if (UserSession.getInstance().isVip()) {
                    ivRedPacket.visibility = View.GONE
                    tvGameRedPacket.visibility = View.GONE
                } else {
                    ivRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.visibility = View.VISIBLE
                    val redPacketIncome = productBean.displayIncome
                    tvGameRedPacket.text = redPacketIncome + StringDecoder.decode("")
                }
            }
        }
    }

    /**
     * 绑定点赞按钮
     */
    private fun bindLikeButton(item: GameFeedItem, position: Int) {
        // Does nothing until t() has found likeAnimation.
        likeAnimation?.run {
            updateLikeView(item)

            // The local state flips before the callback runs, so the callback receives the item
            // after toggleLike.
            ClickUtils.applySingleDebouncing(this) {
                toggleLikeState()
                callback?.onLikeClick(item, position)
            }
        }
    }

    /**
     * 更新点赞视图
     */
    private fun updateLikeView(item: GameFeedItem) {
        val isLiked = item.isLiked()
        val likeNumText = item.formatLikeCount()

        // Progress 1.0 shows the last frame of the animation for the current state without playing
        // it.
        likeAnimation?.setAnimation(if (isLiked) StringDecoder.decode("") else StringDecoder.decode(""))
        likeAnimation?.progress = 1.0F
        likeCountText?.text = likeNumText.toString()
    }

    /**
     * 切换点赞状态（带动画）
     */
    private fun toggleLikeState() {
        val item = gameItem ?: return
        // The old state is read before toggling, and the animation asset is chosen from that
        // pre-tap state.
        val isCurrentlyLiked = item.isLiked()

        // 切换状态
        gameItem?.toggleLike()

        // 更新动画资源
        likeAnimation?.setAnimation(
            if (isCurrentlyLiked) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("")
            }
        )

        // 更新点赞数量
        likeCountText?.text = gameItem?.formatLikeCount() ?: ""

        // 添加动画监听
        likeAnimation?.addAnimatorListener(LikeAnimatorListener())
        likeAnimation?.playAnimation()
    }

    /**
     * 动画监听器
     */
    private class LikeAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * 绑定分享按钮
     */
    private fun bindShareButton(item: GameFeedItem, position: Int) {
        // Both share views are hidden for VIP users. Only the icon gets the debounced tap, and the
        // label is shown without a listener.
        findViewById<ImageView>(R.id.ivShare)?.let { ivShare ->
            if (UserSession.getInstance().isVip()) {
                ivShare.isVisible = false
            } else {
                ivShare.isVisible = true
                ClickUtils.applySingleDebouncing(ivShare) {
                    callback?.onShareClick(item, position)
                }
            }
        }
        findViewById<TextView>(R.id.tvShare)?.let { tvShare ->
            if (UserSession.getInstance().isVip()) {
                tvShare.isVisible = false
            } else {
                tvShare.isVisible = true
            }
        }
    }

    // 回调接口定义
    interface ActionCallback {
        /**
         * Each method receives the bound item and the position that was passed to bind().
         */
        fun onLikeClick(item: GameFeedItem, position: Int)
        fun onShareClick(item: GameFeedItem, position: Int)
        fun onTipsClick(item: GameFeedItem, position: Int)
        fun onPlayClick(item: GameFeedItem, position: Int)
    }
}
