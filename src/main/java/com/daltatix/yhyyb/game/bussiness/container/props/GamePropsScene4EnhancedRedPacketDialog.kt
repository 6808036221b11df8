/*
 * Runs a full-screen reward popup with two ways to claim: watch a rewarded video for props and a
 * red bag, or take the smaller red packet directly. onCreate binds the layout, shows the request
 * panel and plays a Lottie intro; the action buttons appear only when that intro ends. On the
 * video path, a rewarded ad leads to a server query with the ad info, and a good result fills the
 * receive panel and switches to it; the direct path queries without ad info and closes. The panels
 * clRequest, clReceive and gamePropsHighlightTips are toggled so that one of them is visible at a
 * time. Subclasses supply the UI hooks and hide(), and the callback receives the rewards and the
 * dismissal.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdError
import com.app.AdEventListener
import com.app.AdInfo
import com.app.AdObject
import com.app.AdResult
import com.app.AdTracker
import com.app.AdUnitId
import com.app.ApiClient2
import com.app.BaseCallback
import com.app.DimenUtils
import com.app.EventTracker2
import com.app.GameLogger
import com.app.GameLoggerFactory
import com.app.GamePrefs
import com.app.GameSlotConfig
import com.app.PaymentInfo
import com.app.SettingsHelper
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.Timing
import com.app.ViewTrackerFactory
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding
import org.json.JSONObject

/**
 * Abstract popup; concrete subclasses must implement the request and receive UI hooks and hide(),
 * which every closing path here calls.
 */
@SuppressLint("ViewConstructor")
abstract class  GamePropsScene4EnhancedRedPacketDialog(
    context: Context,
    val sceneType: Int,
    val gameRequest: Timing,
    val currentGameStartLevel: Int,
    val propsSceneParams: GameSlotConfig,
    val sceneParamsRewardResult: PaymentInfo,
    val callback: RewardDialogCallback
) : FullScreenPopupView(context) {

    /**
     * Looked up again on each access, keyed by context.toString(); it may be null, so every use
     * goes through a safe call.
     */
    private val gameLogger: GameLogger?
        get() = GameLoggerFactory.findGameLogger(context.toString())

    /**
     * Receives the rewards claimed here; onDismiss from BaseCallback is fired from doAfterDismiss.
     */
    interface RewardDialogCallback : BaseCallback {

        fun onRedPacketReceived(redPacket: AdResult.RedPacket?)

        fun onPropsReceived(props: AdResult.PropsInfo?)

        // Read through shouldShowVipCover, which returns the negation of this value.
        fun isAdDisabled(): Boolean
    }

    /**
     * Null until onCreate binds the content view; every helper that touches views returns early
     * while it is null.
     */
    private var binding: WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding? = null
    /**
     * Set by layoutRequest when the direct-claim limit is reached and read when the intro
     * animation ends, which is when the feed ad loads.
     */
    private var shouldLoadFeed = false

    /**
     * Called by switchRequest after the request panel has been made visible.
     */
    abstract fun onRequestUIShow()
    /**
     * Called on the request button tap, after the video ad load has already started.
     */
    abstract fun onRequestBtnClick()
    abstract fun startLottieAnimName(): String

    /**
     * Called by switchReceive after the panels have been toggled, even if binding is null.
     */
    abstract fun onReceiveUIShow()
    /**
     * Called by receiveProps after callback.onPropsReceived.
     */
    abstract fun onReceiveProps()

    abstract fun hide()

    /**
     * Notifies the callback first, then closes the statistics scene opened in doAfterShow.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
        StatisticianLocator.findStatistician(context.toString())?.onExitScene(StringDecoder.decode(""))
    }

    /**
     * Opens the statistics scene, tracks the view and sends an exposure event; a missing redBag or
     * redPacket amount is sent as 0.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        StatisticianLocator.findStatistician(context.toString())?.onEnterScene(StringDecoder.decode(""))

        ViewTrackerFactory.findViewTracker(context.toString())?.track()

        val pr = JSONObject()
        pr.put(StringDecoder.decode(""), StringDecoder.decode(""))
        pr.put(StringDecoder.decode(""), "${StringDecoder.decode("")}$sceneType")
        pr.put(StringDecoder.decode(""), sceneParamsRewardResult.redBag?.amount ?: 0)
        pr.put(StringDecoder.decode(""), sceneParamsRewardResult.redPacket?.amount ?: 0)
        pr.put(StringDecoder.decode(""), currentGameStartLevel)
        pr.put(StringDecoder.decode(""), gameRequest.name)
        pr.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), pr)
    }

    /**
     * The popup base inflates this layout; onCreate binds the generated binding to it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_props_scene_4_enhanced_redpacket
    }

    /**
     * Order matters: binding must exist before the switch and layout helpers run, or they return
     * early. switchRequest runs before layoutRequest, so onRequestUIShow fires before the request
     * content is filled.
     */
    override fun onCreate() {
        super.onCreate()

        // Styling is skipped when the host window is null.
        hostWindow?.let {
            BarUtils.setStatusBarColor(it, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(it, true)
            BarUtils.setNavBarVisibility(it, false)
        }

        binding = WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding.bind(contentView)

        switchRequest()
        layoutRequest()
        layoutPropsHighlightTips()
    }

    /**
     * Fills the request panel from the scene parameters and starts the intro animation.
     */
    private fun layoutRequest() {
        val b = binding ?: return
        b.tvTitle.text = sceneParamsRewardResult.title

        // A null redBag removes its item with GONE; the props item below has no such branch and
        // keeps its layout default when props is null.
        sceneParamsRewardResult.redBag?.let { redPacket ->
            val redBagItem = b.redBagRequestItem
            redBagItem.setPicture(StringDecoder.decode(""))
            redBagItem.setTitle("${redPacket.amount}")
            redBagItem.setSubTitle(StringDecoder.decode(""))
            redBagItem.showHighest()
        } ?: run {
            b.redBagRequestItem.visibility = View.GONE
        }

        sceneParamsRewardResult.props?.let { props ->
            val propsItem = b.propsRequestItem
            propsItem.setPicture(StringDecoder.decode(""))
            propsItem.setTitle("${props.name}${props.num}")
        }

        // Debouncing keeps a quick double tap from starting two ad loads and two events.
        ClickUtils.applySingleDebouncing(b.ivRequestBtn) {
            loadVideoAd4ReceiveProps()

            onRequestBtnClick()

            val json = JSONObject()
            json.put(StringDecoder.decode(""), StringDecoder.decode(""))
            json.put(StringDecoder.decode(""), "${StringDecoder.decode("")}$sceneType")
            json.put(StringDecoder.decode(""), sceneParamsRewardResult.redBag?.amount ?: 0)
            json.put(StringDecoder.decode(""), currentGameStartLevel)
            json.put(StringDecoder.decode(""), gameRequest.name)
            json.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), json)
        }


        // With a stored count of 3 or more, the text link only closes the popup and arms the feed
        // ad. For example, a count of 2 makes the link show the redPacket amount and claim it
        // through justReceiveReward.
        if (GamePrefs.getJustReceiveCount() >= 3) {
            SpanUtils.with(b.tvJust)
                .append(StringDecoder.decode(""))
                .setUnderline()
                .create()

            ClickUtils.applySingleDebouncing(b.tvJust) {
                hide()
            }
            shouldLoadFeed = true
        } else {
            SpanUtils.with(b.tvJust)
                .append("${StringDecoder.decode("")}${sceneParamsRewardResult.redPacket?.amount ?: 0}元")
                .setUnderline()
                .create()

            ClickUtils.applySingleDebouncing(b.tvJust) {
                justReceiveReward()

                val json = JSONObject()
                json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                json.put(StringDecoder.decode(""), "${StringDecoder.decode("")}$sceneType")
                json.put(StringDecoder.decode(""), sceneParamsRewardResult.redPacket?.amount ?: 0)
                json.put(StringDecoder.decode(""), currentGameStartLevel)
                json.put(StringDecoder.decode(""), gameRequest.name)
                json.put(StringDecoder.decode(""), gameRequest.label)
                EventTracker2.track(StringDecoder.decode(""), json)
            }
        }

        // INVISIBLE keeps the layout space while blocking taps during the intro; onAnimationEnd
        // sets these four views back to VISIBLE.
        b.ivRequestBtn.visibility = View.INVISIBLE
        b.ivRequestAd.visibility = View.INVISIBLE
        b.tvRequestBtn.visibility = View.INVISIBLE
        b.tvJust.visibility = View.INVISIBLE

        val lottieAnimView =
            b.lottieAnimView.apply {
                setAnimation(StringDecoder.decode(""))
            }

        // The description is split on newlines. Its first line fills the first two text layers and
        // its second line fills the last two. For "A" with no newline, getOrNull(1) yields null,
        // so the last two layers get "".
        val s = propsSceneParams.description.split("\n")

        // Both overloads return the same bundled font and fall back to sans-serif when the lookup
        // returns null or throws.
        lottieAnimView.setFontAssetDelegate(object : FontAssetDelegate(){
            override fun fetchFont(fontFamily: String?): Typeface {
               return  try {
                    ResourcesCompat.getFont(context,R.font.mini_jiancu_yuanti)
                         ?:Typeface.SANS_SERIF
               }catch(e:Exception){
                   Typeface.SANS_SERIF
               }
            }

            override fun fetchFont(
                fontFamily: String?,
                fontStyle: String?,
                fontName: String?
            ): Typeface {
                return  try {
                    ResourcesCompat.getFont(context,R.font.mini_jiancu_yuanti)
                        ?:Typeface.SANS_SERIF
                }catch(e:Exception){
                    Typeface.SANS_SERIF
                }
            }

        })

        lottieAnimView.addValueCallback(KeyPath(StringDecoder.decode("")), LottieProperty.TEXT
        ) {
            s.getOrNull(0) ?: ""
        }
        lottieAnimView.addValueCallback(KeyPath(StringDecoder.decode("")),LottieProperty.TEXT){
            s.getOrNull(0) ?: ""
        }
        lottieAnimView.addValueCallback(KeyPath(StringDecoder.decode("")),LottieProperty.TEXT){
            s.getOrNull(1) ?: ""
        }
        lottieAnimView.addValueCallback(KeyPath(StringDecoder.decode("")),LottieProperty.TEXT){
            s.getOrNull(1) ?: ""
        }

        lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Loads the feed ad before revealing the buttons, and only when the direct-claim limit
            // branch armed it.
            override fun onAnimationEnd(animation: Animator) {
                if (shouldLoadFeed) {
                    loadFeedAdOnJustClickCountOver3()
                }

                b.ivRequestBtn.visibility = View.VISIBLE
                b.ivRequestAd.visibility = View.VISIBLE
                b.tvRequestBtn.visibility = View.VISIBLE
                b.tvJust.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        lottieAnimView.playAnimation()
    }

    /**
     * Fills the receive panel from the server result rather than the scene parameters.
     */
    private fun layoutReceive(result: AdResult) {
        val b = binding ?: return
        b.tvReceiveBtn.text = result.props?.userPropsContent ?: ""

        // Without a redBag in the result, both the item and its tips line are removed.
        result.redBag?.let { redPacket ->
            b.tvReceiveTips.text = StringDecoder.decode("")

            val redBagItem = b.redBagReceiveItem
            redBagItem.setPicture(StringDecoder.decode(""))
            redBagItem.setTitle("${StringDecoder.decode("")}${redPacket.amount}")
            redBagItem.setSubTitle(StringDecoder.decode(""))
        } ?: run {
            b.redBagReceiveItem.visibility = View.GONE
            b.tvReceiveTips.visibility = View.GONE
        }

        result.props?.let { props ->
            val propsItem = b.propsReceiveItem
            propsItem.setPicture(StringDecoder.decode(""))
            propsItem.setTitle("${props.propsName}${props.propsNum}")
        }

        // At a stored count of 3 or more for this game name, the tap just closes. Below that, it
        // increments a counter and shows the tips panel, which closes itself after 3 s.
        ClickUtils.applySingleDebouncing(b.ivReceiveBtn) {
            if (GamePrefs.getStoredIntSix(gameRequest.name) >= 3) {
                hide()
            } else {
                GamePrefs.incrementDefaultCountThree()
                showPropsTips()
            }
        }
    }

    private fun layoutPropsHighlightTips() {
        val b = binding ?: return
        // Uses the same threshold as the receive button, so the tips data is set only when that
        // panel can be shown.
        if (GamePrefs.getStoredIntSix(gameRequest.name) >= 3) return
        b.gamePropsHighlightTips.tipsRateArray = propsSceneParams.points
    }

    /**
     * Queries without ad info after delayMillis. Success increments the direct-claim count,
     * reports the redPacket, closes and tracks; failure logs and closes. Either way the popup
     * ends.
     */
    private fun justReceiveReward() {
        ApiClient2.queryRewardDelayed(gameRequest.name, null, sceneParamsRewardResult.delayMillis, object : ApiClient2.ApiCallback<AdResult> {
            override fun onResult(ok: Boolean, result: AdResult?, msg: String?, code: String?) {
                if (ok && result != null) {
                    GamePrefs.incrementJustReceiveCount()

                    callback.onRedPacketReceived(result.redPacket)

                    hide()

                    val json = JSONObject()
                    json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    json.put(StringDecoder.decode(""), "${StringDecoder.decode("")}$sceneType")
                    json.put(StringDecoder.decode(""), result.redPacket?.amount ?: 0)
                    json.put(StringDecoder.decode(""), gameRequest.name)
                    json.put(StringDecoder.decode(""), gameRequest.label)
                    EventTracker2.track(StringDecoder.decode(""), json)

                } else {
                    gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}")
                    hide()
                }
            }
        })
    }

    private fun loadVideoAd4ReceiveProps() {
        // A non-Activity context makes this a no-op; the debounced click still runs
        // onRequestBtnClick and the event.
        val activity = context as? Activity ?: return
        val adUnitId = StringDecoder.decode("")

        val adListener = object : OnceVideoAdSupport(5000) {
            // Shows the ad as soon as it has loaded, under the same unit id.
            override fun onAdLoaded() {
                gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}")
                showAd(activity, adUnitId)
            }

            override fun onAdFailed(errorMsg: String?) {
                gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${errorMsg ?: ""}")
                // Ends the AdTracker session that startSession opened before the load.
                AdTracker.reset()
                DimenUtils.toast(context, StringDecoder.decode(""))
            }

            // The cover is shown unless the callback reports ads as disabled.
            override fun shouldShowVipCover(): Boolean {
                return !callback.isAdDisabled()
            }

            override fun onAdShown(adObject: AdObject) {
                AdTracker.reset()
            }

            // The toast appears only when the ad was not dismissed by skipping.
            override fun onAdClosed(adInfo: AdInfo?, dismissedBySkip: Boolean) {
                if (!dismissedBySkip) {
                    DimenUtils.toast(context, StringDecoder.decode(""))
                }
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}")
                AdTracker.reset()
                DimenUtils.toast(context, StringDecoder.decode(""))
            }

            override fun onAdError(adObject: AdObject?, adError: AdError?) {
                super.onAdError(adObject, adError)
                gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${adError?.code} ${adError?.message}")
                AdTracker.reset()
                DimenUtils.toast(context, StringDecoder.decode(""))
            }

            // Only a rewarded result that carries adInfo leads to the server claim; a non-rewarded
            // result or missing adInfo is only logged.
            override fun onRewardResult(adInfo: AdInfo?, isRewarded: Boolean) {
                super.onRewardResult(adInfo, isRewarded)
                adInfo?.let {
                    if (isRewarded) {
                        gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${it.sessionId}")
                        videoAdReceiveReward(it)
                    } else {
                        gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${it.sessionId}")
                    }
                } ?: run {
                    gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}")
                }
            }
        }

        // The session must start before loadAndShowAd; the failure, timeout, error and shown
        // callbacks reset it.
        AdTracker.startSession()
        adListener.loadAndShowAd(activity, adUnitId, gameRequest.name, gameRequest.label)
    }

    /**
     * Puts a feed ad into bannerContainer. It gives up silently without a binding, without the
     * container or without an Activity context.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        val b = binding ?: return
        val container = b.bannerContainer ?: return

        val activity = context as? Activity ?: return

        val adUnitId = StringDecoder.decode("")
        val listener = AdEventListener().apply {
            setContainer(container)
        }

        // The loader gets both the container-bound AdEventListener and a BannerAdListener2 for the
        // same container before load starts.
        val loader = SettingsHelper(context, AdUnitId(adUnitId),listener).apply {
            setAdListener(BannerAdListener2(this, activity, container))
        }
        loader.load()
    }

    /**
     * Shows the tips panel, then closes after 3000 ms; the delay is posted on the tips view, so it
     * runs on that view's message queue.
     */
    private fun showPropsTips() {
        switchPropsHighlightTips()

        val b = binding ?: return
        b.gamePropsHighlightTips.postDelayed({
            hide()
        }, 3000)
    }

    /**
     * Hides both the request and receive panels, leaving only the tips visible.
     */
    private fun switchPropsHighlightTips() {
        val b = binding ?: return
        b.clRequest.visibility = View.GONE
        b.clReceive.visibility = View.GONE
        b.gamePropsHighlightTips.visibility = View.VISIBLE
    }

    /**
     * The receive panel replaces the request panel here; the hook runs even when binding is null.
     */
    private fun switchReceive() {
        binding?.let { b ->
            b.clRequest.visibility = View.GONE
            b.clReceive.visibility = View.VISIBLE
            b.gamePropsHighlightTips.visibility = View.GONE
        }

        onReceiveUIShow()
    }

    private fun switchRequest() {
        binding?.let { b ->
            b.clRequest.visibility = View.VISIBLE
            b.clReceive.visibility = View.GONE
            b.gamePropsHighlightTips.visibility = View.GONE
        }
        onRequestUIShow()
    }

    /**
     * Claims the video reward with the ad info. Success resets the direct-claim count to zero,
     * then reports props, fills the receive panel and switches to it, so the panel is filled
     * before it shows. Failure logs with the session id and shows a toast while staying on the
     * request panel.
     */
    private fun videoAdReceiveReward(adInfo: AdInfo) {
        ApiClient2.queryRewardDelayed(gameRequest.name, adInfo, sceneParamsRewardResult.delayMillis, object : ApiClient2.ApiCallback<AdResult> {
            override fun onResult(ok: Boolean, result: AdResult?, msg: String?, code: String?) {
                if (ok && result != null) {
                    GamePrefs.resetJustReceiveCount()

                    receiveProps(result.props)

                    layoutReceive(result)

                    switchReceive()

                    val json = JSONObject()
                    json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    json.put(StringDecoder.decode(""), "${StringDecoder.decode("")}$sceneType")

                    json.put(StringDecoder.decode(""), result.redBag?.amount ?: 0)

                    json.put(StringDecoder.decode(""), result.balance?.amount ?: 0)
                    json.put(StringDecoder.decode(""), gameRequest.name)
                    json.put(StringDecoder.decode(""), gameRequest.label)

                    EventTracker2.track(StringDecoder.decode(""), json)
                } else {
                    gameLogger?.log("${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${adInfo.sessionId}")
                    DimenUtils.toast(context, StringDecoder.decode(""))
                }
            }
        })
    }

    /**
     * The callback is told before the subclass hook, so the hook runs after the host has taken the
     * props.
     */
    private fun receiveProps(props: AdResult.PropsInfo?) {
        callback.onPropsReceived(props)
        onReceiveProps()
    }
}
