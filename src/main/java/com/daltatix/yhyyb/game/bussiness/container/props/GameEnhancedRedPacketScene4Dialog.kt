/*
 * Shows a full-screen reward popup that offers two ways to claim: watching a rewarded video, or
 * taking a direct payout without an ad. The companion holds a weak reference to the single shown
 * popup, and both reward paths close the popup through it. onCreate binds the layout and fills it
 * from the PaymentInfo. The video button runs a load-and-show ad flow whose verified result is
 * claimed through ApiClient2, while the direct link claims without an ad. A count kept in
 * GamePrefs decides which link appears, and results reach the caller through RewardCallback.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdEventListener
import com.app.AdManager
import com.app.AdShowInfo
import com.app.AdError
import com.app.AdInstance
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
import com.app.PopupBuilder
import com.app.AdResult
import com.app.SessionConfig2
import com.app.SettingsHelper
import com.app.StatisticianLocator
import com.app.StringDecoder
import com.app.ViewTrackerFactory
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketScene4Binding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketScene4Dialog(
    context: Context,
    val gameRequest: SessionConfig2,
    val currentGameStartLevel: Int,
    val propsSceneParams: GameSlotConfig,
    val sceneParamsRewardResult: PaymentInfo,
    val callback: RewardCallback
) : FullScreenPopupView(context) {

    /**
     * Stays null until onCreate binds it, so methods that need views return early before that.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketScene4Binding? = null

    /**
     * onCashReward receives the direct-claim result and onVideoReward the video-claim result;
     * isCancelled is read by shouldShowVipCover, which asks for the cover only while this returns
     * false.
     */
    interface RewardCallback : BaseCallback {
        fun onCashReward(redPacket: AdResult.RedPacket?)
        fun onVideoReward(redBag: AdResult.RedBag?, balance: AdResult.Balance?)
        fun isCancelled(): Boolean
    }

    companion object DialogLauncher {
        /**
         * Weak, so this static holder does not keep the popup and its Context alive; isShowing
         * tests only whether the reference is set, so it stays true from show until dismiss clears
         * it.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * A second call returns at once because the reference was already cleared by the first.
         */
        fun dismiss() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun isShowing(): Boolean = weakDialog != null

        fun show(
            context: Context,
            gameRequest: SessionConfig2,
            currentGameStartLevel: Int,
            propsSceneParams: GameSlotConfig,
            sceneParamsRewardResult: PaymentInfo,
            callback: RewardCallback
        ) {
            // Only one popup exists at a time, because any earlier one is dismissed before the new
            // one is built.
            if (weakDialog != null) dismiss()
            // Back presses and outside touches are disabled, so the popup closes only through
            // dismiss calls made by its own controls or by the reward results.
            val view = PopupBuilder.PopupConfigBuilder(context)
                .apply {
                    dismissOnBackPressed(false)
                    dismissOnTouchOutside(false)
                    shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                }
                .asCustom(
                    GameEnhancedRedPacketScene4Dialog(
                        context,
                        gameRequest,
                        currentGameStartLevel,
                        propsSceneParams,
                        sceneParamsRewardResult,
                        callback
                    )
                ).show()
            // What show() returned is stored, so a later dismiss reaches this exact popup.
            weakDialog = WeakReference(view)
        }
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_scene_4
    }

    /**
     * Fills the views from sceneParamsRewardResult and wires the two buttons; the direct link's
     * text and action depend on the stored direct-claim count.
     */
    private fun layoutRequest() {
        val binding = binding ?: return

        binding.tvTitle.text = sceneParamsRewardResult.title

        // let returns the configured view, so a null redBagItem yields null and the row is hidden
        // just below; the same pattern applies to the cash row.
        val redPacketItem = sceneParamsRewardResult.redBagItem?.let {
            binding.redBagReceiveItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle("" + it.amount + "")
                setSubTitle(StringDecoder.decode(""))
                showHighest()
            }
        }
        if (redPacketItem == null) {
            binding.redBagReceiveItem.setVisibility(View.GONE)
        }
        val cashItem = sceneParamsRewardResult.cashItem?.let {
            binding.cashReceiveItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle("" + it.amount + "")
                setSubTitle(StringDecoder.decode(""))
            }
        }
        if (cashItem == null) {
            binding.cashReceiveItem.setVisibility(View.GONE)
        }
        // Debounced so that a rapid double tap starts only one ad flow; the tracking event is sent
        // right after the load starts, without waiting for the ad, and missing amounts are
        // reported as 0 or 0.0.
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            loadVideoAd4ReceiveProps()

            val jsonData = JSONObject()
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), sceneParamsRewardResult.redBagItem?.amount ?: 0)
            jsonData.put(StringDecoder.decode(""), sceneParamsRewardResult.cashItem?.amount ?: 0.0)
            jsonData.put(StringDecoder.decode(""), currentGameStartLevel)
            jsonData.put(StringDecoder.decode(""), gameRequest.name)
            jsonData.put(StringDecoder.decode(""), gameRequest.label)

            EventTracker2.track(StringDecoder.decode(""), jsonData)
        }

        // Once the direct-receive option has been used at least three times, it only closes the dialog and a feed ad is shown
        val hasBackIntent = GamePrefs.getJustReceiveCount() >= 3
        // For example, a stored count of 3 takes this branch, while a count of 2 takes the else
        // branch with the underlined payout text.
        if (hasBackIntent) {
            SpanUtils.with(binding.tvJust)
                .append(StringDecoder.decode(""))
                .setUnderline()
                .create()
            binding.tvJust.run {
                ClickUtils.applySingleDebouncing(this) {
                    DialogLauncher.dismiss()
                }
            }
            binding.tvJust.run {
                // post runs the banner load on a later main-thread turn rather than inside
                // onCreate itself.
                post {
                    loadFeedAdOnJustClickCountOver3()
                }
            }
        } else {
            binding.tvJust.run {
                setVisibility(View.VISIBLE)
                SpanUtils.with(this)
                    .append(StringDecoder.decode("") + (sceneParamsRewardResult.propsItem?.amount ?: 0) + '元')
                    .setUnderline()
                    .create()
                ClickUtils.applySingleDebouncing(this) {
                    // The claim request goes out before the tracking event, and the popup closes
                    // only once the claim answers.
                    justReceiveReward()
                    val jsonData = JSONObject()
                    jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    jsonData.put(StringDecoder.decode(""), sceneParamsRewardResult.propsItem?.amount ?: 0)
                    jsonData.put(StringDecoder.decode(""), currentGameStartLevel)
                    jsonData.put(StringDecoder.decode(""), gameRequest.name)
                    jsonData.put(StringDecoder.decode(""), gameRequest.label)
                    EventTracker2.track(StringDecoder.decode(""), jsonData)
                }

            }
        }
    }

    /**
     * Needs the binding, its banner container and an Activity context, and loads nothing if any of
     * them is missing; the container goes to both the AdEventListener and the BannerAdListener2,
     * which shows the ad into it once it has loaded.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        val binding = binding ?: return
        val bannerContainer = binding.bannerContainer ?: return
        val activity = context as? Activity ?: return
        val eventListener = AdEventListener()
        eventListener.setContainer(bannerContainer)
        SettingsHelper(context, AdUnitId(StringDecoder.decode("")), eventListener)
            .apply {
                setAdListener(BannerAdListener2(this, activity, bannerContainer))
                load()
            }
    }

    /**
     * Does nothing if the context is not an Activity. The anonymous OnceVideoAdSupport, built with
     * 5000L, handles each ad outcome, and apply shows the loading indicator and starts
     * loadAndShowAd as soon as the object exists.
     */
    private fun loadVideoAd4ReceiveProps() {
        val activity = context as? Activity ?: return
        val unitId = StringDecoder.decode("")
        object : OnceVideoAdSupport(5000L) {

            // Only an unverified close shows a toast; a verified reward is claimed from
            // onRewardResult instead.
            override fun onAdClosed(result: AdShowInfo?, isVerify: Boolean) {
                if (!isVerify) {
                    DimenUtils.showToast(context, StringDecoder.decode(""))
                }
            }

            // The ad is shown as soon as it loads, using the same unit id that was passed to
            // loadAndShowAd.
            override fun onAdLoaded() {
                getGameLogger()?.log(StringDecoder.decode(""))
                showAd(activity, unitId)
            }

            // Only a non-null, verified result leads to a reward claim; every other case is only
            // logged.
            override fun onRewardResult(result: AdShowInfo?, isVerify: Boolean) {
                super.onRewardResult(result, isVerify)
                if (result != null) {
                    if (isVerify) {
                        getGameLogger()?.log(StringDecoder.decode("") + result.sessionId)
                        videoAdReceiveReward(result)
                    } else {
                        getGameLogger()?.log(StringDecoder.decode("") + result.sessionId)
                    }
                } else {
                    getGameLogger()?.log(StringDecoder.decode(""))
                }
            }

            // Each failure path hides the loading indicator and shows a toast, so the user is not
            // left waiting on the indicator.
            override fun onAdFailed(error: String?) {
                getGameLogger()?.log(StringDecoder.decode("") + if (error != null) error else "")
                AdManager.hideLoading()
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getGameLogger()?.log(StringDecoder.decode(""))
                AdManager.hideLoading()
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }

            override fun onAdError(videoAd: AdInstance?, error: AdError?) {
                super.onAdError(videoAd, error)
                getGameLogger()?.log(
                    StringDecoder.decode("") + error?.code + ' ' + error?.message
                )
                AdManager.hideLoading()
                DimenUtils.showToast(context, StringDecoder.decode(""))
            }

            override fun onAdShown(videoAd: AdInstance) {
                // 广告显示成功时关闭加载对话框
                AdManager.hideLoading()
            }

            override fun shouldShowVipCover(): Boolean {
                return !callback.isCancelled()
            }
        }.apply {
            AdManager.showLoading()
            loadAndShowAd(
                activity,
                unitId,
                gameRequest.name,
                gameRequest.label,
            )
        }
    }

    /**
     * Sends the ad result to ApiClient2 with the scene's delay as the threshold. On success the
     * direct-claim count is reset, so a count of 3 drops back to 0 and the next popup offers the
     * payout link again. The caller is then paid, the popup closed and the event tracked. On
     * failure the popup stays open and a toast is shown.
     */
    private fun videoAdReceiveReward(result: AdShowInfo) {
        ApiClient2.queryRewardDelayed(
            gameRequest.name,
            result,
            threshold = sceneParamsRewardResult.delay,
            callback = object : ApiClient2.ApiCallback<AdResult> {

                override fun onResult(success: Boolean, data: AdResult?, code: String?, message: String?) {
                    if (success && data != null) {
                        GamePrefs.resetJustReceiveCount()
                        callback.onVideoReward(data.redBag, data.balance)
                        DialogLauncher.dismiss()
                        var jsonData = JSONObject()
                        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        jsonData.put(StringDecoder.decode(""), data.redBag?.amount ?: 0)
                        jsonData.put(StringDecoder.decode(""), data.balance?.amount ?: 0)
                        jsonData.put(StringDecoder.decode(""), gameRequest.name)
                        jsonData.put(StringDecoder.decode(""), gameRequest.label)
                        EventTracker2.track(StringDecoder.decode(""), jsonData)
                    } else {
                        getGameLogger()?.log(StringDecoder.decode("") + result.sessionId)
                        DimenUtils.showToast(context, StringDecoder.decode(""))
                    }
                }
            })
    }

    /**
     * Makes the same request as the video path but passes null instead of an ad result. On success
     * the count is incremented; for example, the success that takes it from 2 to 3 makes the next
     * popup show the close-only link and load a banner. Unlike the video path, a failure here also
     * closes the popup.
     */
    private fun justReceiveReward() {

        ApiClient2.queryRewardDelayed(
            gameRequest.name,
            null,
            threshold = sceneParamsRewardResult.delay,
            callback = object : ApiClient2.ApiCallback<AdResult> {
                override fun onResult(success: Boolean, data: AdResult?, code: String?, message: String?) {
                    if (success && data != null) {
                        GamePrefs.incrementJustReceiveCount()
                        callback.onCashReward(data.redPacket)
                        DialogLauncher.dismiss()
                        var jsonData = JSONObject()
                        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        jsonData.put(StringDecoder.decode(""), data.redPacket?.amount ?: 0)
                        jsonData.put(StringDecoder.decode(""), gameRequest.name)
                        jsonData.put(StringDecoder.decode(""), gameRequest.label)
                        EventTracker2.track(StringDecoder.decode(""), jsonData)
                    } else {
                        getGameLogger()?.log(StringDecoder.decode(""))
                        DialogLauncher.dismiss()
                    }
                }
            })

    }

    /**
     * Makes the status bar transparent with dark icons and hides the navigation bar. The binding
     * has to be assigned before layoutRequest runs, because layoutRequest returns early while it
     * is null.
     */
    public override fun onCreate() {
        super.onCreate()
        hostWindow?.let {
            BarUtils.setStatusBarColor(it, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(it, true)
            BarUtils.setNavBarVisibility(it, false)
        }
        binding = WanGameBusinessDialogEnhancedRedpacketScene4Binding.bind(contentView)
        layoutRequest()
    }

    /**
     * The scene statistician and the view tracker are looked up by context.toString(), and either
     * lookup may find nothing. The show event carries all three amounts, with 0 or 0.0 as
     * defaults.
     */
    public override fun doAfterShow() {
        super.doAfterShow()
        StatisticianLocator.findStatistician(context.toString())?.onEnterScene(StringDecoder.decode(""))
        ViewTrackerFactory.find(context.toString())?.track()
        val jsonData = JSONObject()
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonData.put(StringDecoder.decode(""), sceneParamsRewardResult.redBagItem?.amount ?: 0)
        jsonData.put(StringDecoder.decode(""), sceneParamsRewardResult.cashItem?.amount ?: 0.0)
        jsonData.put(StringDecoder.decode(""), sceneParamsRewardResult.propsItem?.amount ?: 0)
        jsonData.put(StringDecoder.decode(""), currentGameStartLevel)
        jsonData.put(StringDecoder.decode(""), gameRequest.name)
        jsonData.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), jsonData)
    }

    /**
     * Runs after a dismissal, so in both reward paths the caller gets its reward callback before
     * onDismiss.
     */
    public override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
        StatisticianLocator.findStatistician(context.toString())?.onExitScene(StringDecoder.decode(""))
    }

    /**
     * Looked up on each call by the context's string form; the lookup can return null, which is
     * why every log call uses ?.
     */
    private fun getGameLogger(): GameLogger? = GameLoggerFactory.find(context.toString())
}
