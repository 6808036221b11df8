/*
 * Shows a full-screen popup about the user's last game, described by a LastGameDetail, with two
 * buttons. The play-more button hands control back through PlayMoreCallback, and the continue
 * button opens the game through EmbedGameManager. showDialog builds the popup with PopupBuilder
 * and keeps only the latest one in a companion weak reference, which dismissDialog closes and
 * clears. When the popup is created, onCreate binds one of two card layouts chosen by videoMode,
 * and doAfterShow then sends an exposure event. Every tracked event carries prdId and productName,
 * except the non-video play-more click.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.EmbedGameManager
import com.app.ImageLoader
import com.lanmelor.StringDecoder
import com.app.AppLogger
import com.app.EventTracker
import com.app.PopupBuilder
import com.lxj.xpopup.animator.PopupAnimator
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.databinding.DialogEmbedGameV2Binding
import com.daltatix.yhyyb.databinding.ItemGameBinding
import com.daltatix.yhyyb.databinding.ItemGameTiktokBinding
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * 赚钱游戏嵌入式弹窗（适配第二次启动、视频获金币）
 */

@SuppressLint("ViewConstructor")
class EmbedGameV2Dialog(
    context: Context,
    private val lastGameDetail: LastGameDetail,
    private val videoMode: Boolean,
    private val callback: PlayMoreCallback
) : FullScreenPopupView(context) {
    /**
     * Null until onCreate finishes, because it is assigned only after all views are set up.
     */
    private var binding: DialogEmbedGameV2Binding? = null
    /**
     * Fills the standard card from lastGameDetail and hides the video views, so the card shows
     * only the static cover image.
     */
    private fun bindGame(itemGameBinding: ItemGameBinding) {
        itemGameBinding.itemGameImg.visibility = VISIBLE
        itemGameBinding.itemGameVideo.visibility = GONE
        itemGameBinding.itemGameVideoVoice.visibility = GONE
        val imgUrl = lastGameDetail.coverUrl
        ImageLoader.loadImage(
            itemGameBinding.itemGameImg, imgUrl, RequestOptions().transform(CenterCrop()),
            R.mipmap.item_loading, R.mipmap.item_load_fail
        )
        itemGameBinding.itemNameText.text = lastGameDetail.productName
        itemGameBinding.itemColumnText.text = lastGameDetail.listPageClassifyStr
        // The format template is decoded at runtime, and taskCountMoney is its single argument.
        itemGameBinding.itemAmountText.text =
            String.format(StringDecoder.decode(""), lastGameDetail.taskCountMoney)
        itemGameBinding.itemCommentText.text = lastGameDetail.simpleDesc
        itemGameBinding.itemPersonText.text = lastGameDetail.inPlayNumberStr
        val randomHeadUrls = lastGameDetail.randomHeadUrls
        // Head URLs are reused cyclically through modulo, so fewer than four URLs still fill all
        // four avatars. With 2 URLs the slots get indices 0, 1, 0, 1, and with 1 URL every slot
        // gets index 0. The emptiness check prevents a modulo by zero, and an empty list leaves
        // the avatars as the layout defines them.
        if (randomHeadUrls.isNotEmpty()) {
            loadHeadImg(randomHeadUrls[0], itemGameBinding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[0], itemGameBinding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[1 % randomHeadUrls.size], itemGameBinding.itemHeadImg2)
            loadHeadImg(randomHeadUrls[2 % randomHeadUrls.size], itemGameBinding.itemHeadImg3)
            loadHeadImg(randomHeadUrls[3 % randomHeadUrls.size], itemGameBinding.itemHeadImg4)
        }
    }

    /**
     * Mirrors bindGame for the video-mode card, except that it crops with centerCrop(), appends a
     * decoded suffix to the category text and fills a rating bar.
     */
    private fun bindGame2Tiktok(itemGameTiktokBinding: ItemGameTiktokBinding) {
        itemGameTiktokBinding.itemGameImg.visibility = VISIBLE
        itemGameTiktokBinding.itemGameVideo.visibility = GONE
        itemGameTiktokBinding.itemGameVideoVoice.visibility = GONE
        val imgUrl = lastGameDetail.coverUrl
        ImageLoader.loadImage(
            itemGameTiktokBinding.itemGameImg, imgUrl, RequestOptions().centerCrop(),
            R.mipmap.item_loading, R.mipmap.item_load_fail
        )

        itemGameTiktokBinding.itemNameText.text = lastGameDetail.productName
        itemGameTiktokBinding.itemColumnText.text =
            lastGameDetail.listPageClassifyStr + StringDecoder.decode("")
        itemGameTiktokBinding.itemAmountText.text =
            String.format(StringDecoder.decode(""), lastGameDetail.taskCountMoney)
        itemGameTiktokBinding.itemCommentText.text = lastGameDetail.simpleDesc
        itemGameTiktokBinding.itemPersonText.text = lastGameDetail.inPlayNumberStr
        val randomHeadUrls = lastGameDetail.randomHeadUrls
        // The rating bar receives both star and starScore from lastGameDetail.
        itemGameTiktokBinding.gameScoreRatingBar.setScore(lastGameDetail.star, lastGameDetail.starScore)
        if (randomHeadUrls.isNotEmpty()) {
            loadHeadImg(randomHeadUrls[0], itemGameTiktokBinding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[0], itemGameTiktokBinding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[1 % randomHeadUrls.size], itemGameTiktokBinding.itemHeadImg2)
            loadHeadImg(randomHeadUrls[2 % randomHeadUrls.size], itemGameTiktokBinding.itemHeadImg3)
            loadHeadImg(randomHeadUrls[3 % randomHeadUrls.size], itemGameTiktokBinding.itemHeadImg4)
        }
    }

    /**
     * The placeholder and the error image are both the default head, so an avatar that is still
     * loading, fails to load or has a null URL looks the same.
     */
    private fun loadHeadImg(imgUrl: String?, view: ImageView) {
        ImageLoader.loadImage(
            view, imgUrl,
            placeholder = R.mipmap.default_head, error = R.mipmap.default_head
        )
    }

    /**
     * Sends one exposure event per show, with different event names for video and normal mode.
     * Only normal mode can add rank fields.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        if (videoMode) {
            EventTracker.event(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .put(StringDecoder.decode(""), lastGameDetail.prdId)
                .put(StringDecoder.decode(""), lastGameDetail.productName)
                .send()
        } else {
            val event = EventTracker.event(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .put(StringDecoder.decode(""), lastGameDetail.prdId)
                .put(StringDecoder.decode(""), lastGameDetail.productName)
            // Rank and checkpoint are added as ints only for activeStatus 1, the same status under
            // which onCreate may show a rank message.
            if (lastGameDetail.activeStatus == 1) {
                event.putInt(
                    StringDecoder.decode(""),
                    lastGameDetail.currentRank
                )
                event.putInt(
                    StringDecoder.decode(""),
                    lastGameDetail.currentCheckPoint
                )
            }
            event.send()
        }

    }

    /**
     * Scales and fades the content in from the centre, using the popup's configured animation
     * duration.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return PopupAnimator(
            popupContentView, animationDuration,
            PopupAnimation.ScaleAlphaFromCenter
        )
    }

    /**
     * Wires both buttons first, then inflates and fills the card for the current mode, and stores
     * the binding last.
     */
    override fun onCreate() {
        super.onCreate()
        val binding = DialogEmbedGameV2Binding.bind(contentView)
        // Single debouncing ignores repeat taps within 500 ms, so one click cannot fire onPlayMore
        // twice. The handler requests dismissal and tracking before the callback runs.
        ClickUtils.applySingleDebouncing(binding.tvPlayMore, 500) { v ->
            dismissDialog()
            if (videoMode) {
                EventTracker.event(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), lastGameDetail.prdId)
                    .put(StringDecoder.decode(""), lastGameDetail.productName)
                    .send()
            } else {
                EventTracker.event(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            }
            callback.onPlayMore()
        }
        // The game is opened with prdId and productName before the dismissal request and the
        // event, so the launch does not depend on tracking.
        ClickUtils.applySingleDebouncing(binding.tvContinueGame, 500) { v ->
            AppLogger.log(
                StringDecoder.decode("") + lastGameDetail.prdId + StringDecoder.decode("") + lastGameDetail.productName)
            EmbedGameManager.getInstance().openGame(lastGameDetail.prdId, lastGameDetail.productName)
            dismissDialog()
            if (videoMode) {
                EventTracker.event(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), lastGameDetail.prdId)
                    .put(StringDecoder.decode(""), lastGameDetail.productName)
                    .send()
            } else {
                EventTracker.event(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), lastGameDetail.prdId)
                    .put(StringDecoder.decode(""), lastGameDetail.productName)
                    .send()
            }
        }
        // videoMode selects the card layout, background image and button labels, and the rank
        // panel is always hidden in video mode.
        if (videoMode) {
            //看视频赚金币
            val itemGameTiktokBinding =
                ItemGameTiktokBinding.bind(binding.guideItemGameTiktok.inflate())
            bindGame2Tiktok(itemGameTiktokBinding)
            binding.flBackground.setBackgroundResource(R.mipmap.img_embed_game_tiktok_video)
            binding.tvPlayMore.text = StringDecoder.decode("")
            binding.tvContinueGame.text = StringDecoder.decode("")
            binding.clRank.visibility = GONE
        } else {
            val itemGameBinding = ItemGameBinding.bind(binding.guideItemGame.inflate())
            bindGame(itemGameBinding)
            binding.flBackground.setBackgroundResource(R.mipmap.img_embed_game_second_launch_2)
            binding.tvPlayMore.text = StringDecoder.decode("")
            binding.tvContinueGame.text = StringDecoder.decode("")

            // activeStatus 1 shows the rank panel with a message that depends on rankOffset.
            // Status 2 shows fireworks with a fixed message, and any other value hides the panel.
            when (lastGameDetail.activeStatus) {
                1 -> {
                    binding.clRank.visibility = VISIBLE
                    // A negative offset shows an orange gradient and a three-part span with the
                    // magnitude in a larger 22 dp font; for example, rankOffset -3 displays 3, and
                    // the down arrow becomes visible. An offset of zero or more shows fireworks
                    // and a fixed message instead.
                    if (lastGameDetail.rankOffset < 0) {
                        binding.ivRankBg.setBackgroundResource(R.drawable.bg_ff7300_ffb200_c8)
                        SpanUtils.with(binding.tvRankMessage)
                            .append(StringDecoder.decode(""))
                            .setForegroundColor(Color.WHITE)
                            .setFontSize(16, true)
                            .append(abs(lastGameDetail.rankOffset).toString())
                            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                            .setFontSize(22, true)
                            .append(StringDecoder.decode(""))
                            .setFontSize(16, true)
                            .create()
                        binding.tvRankMessage.textSize = 12f
                        binding.ivRankDown.visibility = VISIBLE
                    } else {
                        binding.ivRankBg.setBackgroundResource(R.mipmap.img_embed_game_second_launch_fireworks)
                        binding.tvRankMessage.text = StringDecoder.decode("")
                    }
                }
                2 -> {
                    binding.clRank.visibility = VISIBLE
                    binding.ivRankBg.setBackgroundResource(R.mipmap.img_embed_game_second_launch_fireworks)
                    binding.tvRankMessage.text = StringDecoder.decode("")
                }
                else -> {
                    binding.clRank.visibility = GONE
                }
            }
        }
        // Assigned only after setup completes, so the field stays null if any earlier step throws.
        this.binding = binding

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_embed_game_v2
    }

    /**
     * Implemented by whoever calls showDialog, and invoked only from the play-more button.
     */
    interface PlayMoreCallback {
        fun onPlayMore()
    }

    companion object {
        /**
         * Weak so that this static field does not keep the popup or its context alive. It is null
         * when no popup is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null
        /**
         * Does nothing when nothing is tracked. Otherwise it dismisses the popup if it is still
         * reachable and always clears the reference, even when the popup has already been
         * collected.
         */
        fun dismissDialog() {
            if (weakDialog == null) return
            val dialog = weakDialog
            dialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDialog(
            context: Context,
            lastGameDetail: LastGameDetail,
            videoMode: Boolean,
            callback: PlayMoreCallback
        ) {
            // Closes any previously tracked popup first, so at most one popup from this class is
            // tracked at a time.
            if (weakDialog != null) {
                dismissDialog()
            }
            // Outside touches and the back button are both disabled, so only the two buttons can
            // close the popup through dismissDialog.
            val dialog = PopupBuilder.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(
                    EmbedGameV2Dialog(
                        context,
                        lastGameDetail,
                        videoMode,
                        callback
                    )
                )
                .show()
            // Tracks the shown popup so that dismissDialog, including the calls from the button
            // handlers, can close it later.
            weakDialog = WeakReference(dialog)
        }
    }
}
