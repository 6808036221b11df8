/*
 * Shows a full-screen reward popup that offers a red packet row and a cash row, hidden when their
 * amount is zero. It gives two ways to claim: a rewarded video or a direct claim. The direct claim
 * sends one reward query and closes the popup whatever the outcome. The video path runs two
 * independent asynchronous events, the ad closing and the reward query finishing, and three flags
 * let whichever of the two ends last close the popup. Results and the final dismissal go to the
 * caller through Process4DialogCallback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdError
import com.app.AdInfo
import com.app.AdObject
import com.app.AdResult
import com.app.AdTracker
import com.app.ApiClient2
import com.app.BaseCallback
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.GameLogger
import com.app.GameLoggerFactory
import com.app.GameTaskReward
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.Timing
import com.app.ViewTrackerFactory
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess4Binding
import org.json.JSONObject

/**
 * 增强红包流程 - 第四步弹窗
 *
 * 功能：
 * 1. 显示红包/现金奖励入口
 * 2. 支持点击领取（观看激励视频）
 * 3. 支持不看视频直接领取
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess4Dialog(
        context: Context,
        private val gameRequest: Timing,
        private val curGameTaskReward: GameTaskReward,
        private val callback: Process4DialogCallback
) : FullScreenPopupView(context) {

    /**
     * Builds the popup and shows it with back-press and outside-touch dismissal both turned off.
     * The only way it closes is the dismiss calls in justReceiveReward and dismissFromVideoAd.
     */
    companion object {
        /** 显示第四步弹窗 */
        fun show(
                context: Context,
                gameRequest: Timing,
                curGameTaskReward: GameTaskReward,
                callback: Process4DialogCallback
        ) {
            val dialog =
                    GameEnhancedRedPacketProcess4Dialog(
                            context,
                            gameRequest,
                            curGameTaskReward,
                            callback
                    )
            // asCustom attaches the already-built dialog, so its constructor arguments are fixed
            // before show runs. Any state the popup needs must be passed in here.
            PopupBuilder.PopupConfigBuilder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(true)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(dialog)
                    .show()
        }
    }

    /**
     * Holds the successful video reward result so dismissFromVideoAd can pass its rewardEntryValue
     * on. It stays null when the video query failed or never ran, and the caller then receives
     * null.
     */
    private var videoAdRewardDetail: AdResult? = null

    /**
     * Set only in onAdClosed when isEffectiveClick is true. The query callback reads it to decide
     * whether the popup can close right away or must wait for the ad to close.
     */
    private var isVideoAdClosed = false

    // 看视频奖励请求是否已完成
    private var isRewardRequested = false

    // 是否正在请求奖励
    private var isRewardRequesting = false

    /**
     * Both limits are the full screen size, so the full-screen popup layout is not clipped by a
     * smaller maximum.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getImplLayoutId(): Int =
            R.layout.wan_game_business_dialog_enhanced_redpacket_process_4

    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess4Binding? = null

    /**
     * Runs once when the popup content is created, before doAfterShow. It fills both reward rows
     * from curGameTaskReward and wires the two click handlers.
     */
    override fun onCreate() {
        super.onCreate()
        // A local val is used for the setup calls so they need no null checks on the nullable
        // field.
        val binding = WanGameBusinessDialogEnhancedRedpacketProcess4Binding.bind(contentView)
        this.binding = binding

        // A null rewardInfo or null redPacketCount falls back to 0, which hides the row. For
        // example, a count of 3 shows the row with the title "3".
        val curRedPkgValue = curGameTaskReward.rewardInfo?.redPacketCount ?: 0
        if (curRedPkgValue == 0) {
            binding.redBagReceiveItem.visibility = View.GONE
        } else {
            // 第①条：红包入口
            binding.redBagReceiveItem.visibility = View.VISIBLE
            binding.redBagReceiveItem.setPicture(StringDecoder.decode(""))
            binding.redBagReceiveItem.setTitle("$curRedPkgValue")
            binding.redBagReceiveItem.setSubTitle(StringDecoder.decode(""))
            binding.redBagReceiveItem.showHighest()
        }
        // The check compares against exactly 0.0, and the title uses Kotlin's Double text form.
        // For example, a cashAmount of 2.0 shows as "2.0", while a null amount hides the row.
        val curRedPkgCash = curGameTaskReward.rewardInfo?.cashAmount ?: 0.0
        if (curRedPkgCash == 0.0) {
            binding.cashReceiveItem.visibility = View.GONE
        } else {
            // 第②条：现金入口
            binding.cashReceiveItem.visibility = View.VISIBLE
            binding.cashReceiveItem.setPicture(StringDecoder.decode(""))
            binding.cashReceiveItem.setTitle("${curRedPkgCash}")
            binding.cashReceiveItem.setSubTitle(StringDecoder.decode(""))
        }
        // 领取按钮 - 观看激励视频领取
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            // 加载激励视频广告
            loadVideoAd()
            // 埋点 - 第四步红包领取
            val videoAdParam = JSONObject()
            videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
            videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
            videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
            videoAdParam.put(StringDecoder.decode(""), curGameTaskReward.rewardInfo?.redPacketCount ?: 0)
            videoAdParam.put(StringDecoder.decode(""), curGameTaskReward.rewardInfo?.cashAmount ?: 0.0)
            videoAdParam.put(StringDecoder.decode(""), curGameTaskReward.taskTag)
            videoAdParam.put(StringDecoder.decode(""), gameRequest.name)
            videoAdParam.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), videoAdParam)
        }

        // 直接领取 - 不看视频领取奖励
        SpanUtils.with(binding.tvJust)
                .append(
                        StringDecoder.decode("") +
                                (curGameTaskReward.rewardInfo?.directAmount ?: 0) +
                                '\u5143'
                )
                .setUnderline()
                .create()
        ClickUtils.applySingleDebouncing(binding.tvJust) {
            justReceiveReward()
            // 埋点 - 直接领取点击
            val justReceiveClickParam = JSONObject()
            justReceiveClickParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
            justReceiveClickParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
            justReceiveClickParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
            justReceiveClickParam.put(StringDecoder.decode(""), curGameTaskReward.rewardInfo?.directAmount ?: 0)
            justReceiveClickParam.put(StringDecoder.decode(""), curGameTaskReward.taskTag)
            justReceiveClickParam.put(StringDecoder.decode(""), gameRequest.name)
            justReceiveClickParam.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), justReceiveClickParam)
        }
    }

    /**
     * A custom getter, so the logger is fetched again from the factory, keyed by the context's
     * string form, on every access. It can be null, which is why every call site uses ?.
     */
    private val gameLogger: GameLogger?
        get() = GameLoggerFactory.obtain(context.toString())

    /** 不看视频直接领取奖励 */
    private fun justReceiveReward() {
        // Passes null where the video path passes the AdInfo, and -1L when rewardInfo or its
        // rewardId is missing. This is what separates a direct claim from a video claim in the
        // same query method.
        ApiClient2.queryReward(
                gameRequest.name,
                null,
                curGameTaskReward.rewardInfo?.rewardId ?: -1L,
                object : ApiClient2.ApiCallback<AdResult> {
                    override fun onResult(
                            success: Boolean,
                            result: AdResult?,
                            message: String?,
                            detail: String?
                    ) {
                        // The direct path reports redPacketValue and rewardEntryValue. The video
                        // path reports redBagValue and balanceValue instead.
                        if (success && result != null) {
                            callback.onRewardGranted(
                                    result.redPacketValue,
                                    result.rewardEntryValue
                            )
                            // The tracking event is built after dismiss() but only reads the
                            // captured result and constructor values, so the dismissal does not
                            // affect it.
                            dismiss()
                            // 埋点 - 直接领取结果
                            val justReceiveResultParam = JSONObject()
                            justReceiveResultParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            justReceiveResultParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            justReceiveResultParam.put(StringDecoder.decode(""), result.redPacketValue?.amountValue ?: 0)
                            justReceiveResultParam.put(StringDecoder.decode(""), gameRequest.name)
                            justReceiveResultParam.put(StringDecoder.decode(""), gameRequest.label)
                            EventTracker2.track(StringDecoder.decode(""), justReceiveResultParam)
                        } else {
                            // A failed direct claim is only logged before the popup closes, so the
                            // caller gets no reward callback, only onDismiss through
                            // doAfterDismiss.
                            gameLogger?.log(StringDecoder.decode(""))
                            dismiss()
                        }
                    }
                }
        )
    }

    /**
     * Fires the exposure tracking after the show animation has finished, so it runs once per
     * display and not during creation.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        // 视图埋点 - 第四步曝光
        ViewTrackerFactory.obtain(context.toString())?.track()

        // 埋点 - 第四步红包领取弹窗曝光
        val videoAdParam = JSONObject()
        videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
        videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
        videoAdParam.put(StringDecoder.decode(""), curGameTaskReward.rewardInfo?.redPacketCount ?: 0)
        videoAdParam.put(StringDecoder.decode(""), curGameTaskReward.rewardInfo?.cashAmount ?: 0.0)
        videoAdParam.put(StringDecoder.decode(""), curGameTaskReward.taskTag)
        videoAdParam.put(StringDecoder.decode(""), gameRequest.name)
        videoAdParam.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), videoAdParam)
    }

    /** 加载激励视频广告 */
    private fun loadVideoAd() {
        // When the context is not an Activity, the method returns before AdTracker.start(). No ad
        // loads and no tip appears, while the click handler still sends its tracking event.
        val activity = context as? Activity ?: return
        val adPosition = StringDecoder.decode("")
        // Each failure callback (onAdFailed, onAdError, onLoadTimeout) and onAdShown calls
        // AdTracker.finish(), which closes the AdTracker.start() made before loading. Failures
        // also show a tip and leave the popup open, so the user can tap again or claim directly.
        val videoAdSupport =
                object : OnceVideoAdSupport(5000) {
                    // showAd is inherited from OnceVideoAdSupport and reuses the Activity and
                    // position captured when loading started.
                    override fun onAdLoaded() {
                        gameLogger?.log(StringDecoder.decode(""))
                        showAd(activity, adPosition)
                    }

                    override fun onAdFailed(errorMessage: String?) {
                        gameLogger?.log(StringDecoder.decode("") + (errorMessage ?: ""))
                        AdTracker.finish()
                        DimenUtils.showTip(context, StringDecoder.decode(""))
                    }

                    // The super implementation runs before the local logging and tip, so any base
                    // handling comes first.
                    override fun onAdError(adObject: AdObject?, adError: AdError?) {
                        super.onAdError(adObject, adError)
                        gameLogger?.log(
                                StringDecoder.decode("") + adError?.code + " " + adError?.message
                        )
                        AdTracker.finish()
                        DimenUtils.showTip(context, StringDecoder.decode(""))
                    }

                    // As in onAdError, super runs first and the local logging and tip follow.
                    override fun onLoadTimeout() {
                        super.onLoadTimeout()
                        gameLogger?.log(StringDecoder.decode(""))
                        AdTracker.finish()
                        DimenUtils.showTip(context, StringDecoder.decode(""))
                    }

                    override fun onAdShown(adObject: AdObject) {
                        AdTracker.finish()
                    }

                    // Example of the race: if the query is still in flight, this only logs and the
                    // query callback closes the popup later. If the query has already finished,
                    // the popup closes here. If neither flag is set yet, closing waits for a later
                    // query result. A close with isEffectiveClick false shows a tip and keeps the
                    // popup open.
                    override fun onAdClosed(adObject: AdInfo?, isEffectiveClick: Boolean) {
                        if (isEffectiveClick) {
                            // 标记视频已关闭
                            isVideoAdClosed = true
                            if (isRewardRequesting) {
                                // 正在请求奖励，等待结果
                                gameLogger?.log(StringDecoder.decode(""))
                            } else if (isRewardRequested) {
                                // 奖励请求已完成，关闭弹窗
                                gameLogger?.log(StringDecoder.decode(""))
                                dismissFromVideoAd()
                            }
                        } else {
                            DimenUtils.showTip(context, StringDecoder.decode(""))
                        }
                    }

                    // The reward query starts only when adInfo is non-null and isEffectiveClick is
                    // true. isRewardRequesting is set before the call so that an ad close arriving
                    // meanwhile waits instead of dismissing.
                    override fun onRewardResult(adInfo: AdInfo?, isEffectiveClick: Boolean) {
                        super.onRewardResult(adInfo, isEffectiveClick)
                        if (adInfo != null) {
                            if (isEffectiveClick) {
                                gameLogger?.log(
                                        StringDecoder.decode("") + adInfo.sessionId
                                )
                                // 标记开始请求奖励
                                isRewardRequesting = true
                                // 请求看视频奖励
                                ApiClient2.queryReward(
                                        gameRequest.name,
                                        adInfo,
                                        curGameTaskReward.rewardInfo?.rewardId ?: -1L,
                                        object : ApiClient2.ApiCallback<AdResult> {
                                            // Both flags are updated before the success check, so
                                            // a failed query also counts as completed. A later ad
                                            // close then dismisses with a null
                                            // videoAdRewardDetail.
                                            override fun onResult(
                                                    success: Boolean,
                                                    result: AdResult?,
                                                    message: String?,
                                                    detail: String?
                                            ) {
                                                // 标记请求完成
                                                isRewardRequesting = false
                                                isRewardRequested = true
                                                if (success && result != null) {
                                                    videoAdRewardDetail = result
                                                    // 获取到奖励
                                                    callback.onVideoRewardGranted(
                                                            result.redBagValue,
                                                            result.balanceValue
                                                    )
                                                    // 如果视频已关闭，关闭弹窗
                                                    if (isVideoAdClosed) {
                                                        gameLogger?.log(
                                                                StringDecoder.decode("")
                                                        )
                                                        // Closes only when the ad has already closed.
                                                        // Otherwise onAdClosed sees isRewardRequested and
                                                        // performs the dismissal itself.
                                                        dismissFromVideoAd()
                                                    }
                                                    // 埋点 - 第四步视频红包领取成功
                                                    val videoAdParam = JSONObject()
                                                    videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
                                                    videoAdParam.put(StringDecoder.decode(""), StringDecoder.decode(""))
                                                    videoAdParam.put(
                                                            StringDecoder.decode(""),
                                                            result.redBagValue?.amountValue ?: 0
                                                    )
                                                    videoAdParam.put(
                                                            StringDecoder.decode(""),
                                                            result.balanceValue?.amountValue ?: 0
                                                    )
                                                    videoAdParam.put(StringDecoder.decode(""), gameRequest.name)
                                                    videoAdParam.put(StringDecoder.decode(""), gameRequest.label)
                                                    EventTracker2.track(StringDecoder.decode(""), videoAdParam)
                                                } else {
                                                    gameLogger?.log(
                                                            StringDecoder.decode("") +
                                                                    adInfo.sessionId
                                                    )
                                                    // 如果视频已关闭，直接关闭弹窗
                                                    if (isVideoAdClosed) {
                                                        gameLogger?.log(StringDecoder.decode(""))
                                                        // On failure no video reward callback fires, but the
                                                        // caller still receives onVideoAdDismissed with null
                                                        // before the popup closes.
                                                        dismissFromVideoAd()
                                                    }
                                                }
                                            }
                                        }
                                )
                            } else {
                                // A non-effective reward result is only logged. No query runs and
                                // no flag changes, so the popup stays open after the ad closes.
                                gameLogger?.log(
                                        StringDecoder.decode("") +
                                                adInfo.sessionId
                                )
                            }
                        } else {
                            // A null adInfo is only logged, with no reward query and no flag
                            // change.
                            gameLogger?.log(StringDecoder.decode(""))
                        }
                    }

                    // Inverts the caller's answer, so the cover shows exactly when canRequestAd()
                    // returns false.
                    override fun shouldShowVipCover(): Boolean {
                        return !callback.canRequestAd()
                    }
                }
        // 广告加载开始
        AdTracker.start()
        // Starts loading after AdTracker.start(). The result arrives only through the overridden
        // callbacks above, never as a return value.
        videoAdSupport.loadAndShowAd(
                activity,
                adPosition,
                gameRequest.name,
                gameRequest.label
        )
    }

    /** 视频广告结束后回调并关闭弹窗 */
    private fun dismissFromVideoAd() {
        // Reports the stored video reward entry, or null, before dismiss(), so the caller sees it
        // ahead of onDismiss from doAfterDismiss.
        callback.onVideoAdDismissed(videoAdRewardDetail?.rewardEntryValue)
        dismiss()
    }

    /**
     * Runs after every dismissal, from either claim path. onDismiss is inherited from
     * BaseCallback, so the caller is always told last, after any reward callback.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    /** 第四步弹窗回调接口 */
    interface Process4DialogCallback : BaseCallback {
        /** 直接领取成功 */
        fun onRewardGranted(
                curRedPkg: AdResult.RedPacket?,
                rewardEntry: AdResult.RewardEntry?
        )

        /** 视频广告奖励已领取 */
        fun onVideoRewardGranted(curRedPkg: AdResult.RedBag?, curRedPkgCash: AdResult.Balance?)

        /** 激励视频广告已关闭（视频结束后调用） */
        fun onVideoAdDismissed(playComplete: AdResult.RewardEntry?)

        /** 是否可以请求广告 */
        fun canRequestAd(): Boolean
    }
}
