/*
 * Shows a full-screen popup where the user enters a redeem code, sends it to the server, and on
 * success replaces the input panel with a result panel that lists a red-packet amount and a
 * cash-balance amount. show() builds the popup with back press and outside touches ignored, and
 * onCreate binds the views and wires the close, confirm, keyboard and go2QQ actions. redeemClick
 * leads to execRedeem, whose reply drives execRedeemSuccess and then the caller's RedeemCallback.
 * When that reply carries an enabled video ad, the result button starts a rewarded video, and a
 * rewarded close makes a second request whose AdResult is drawn by afterVideoAdReward. Both result
 * paths drive lottieAnimView by hand and, when it ends, load a feed ad into bannerContainer, held
 * in currentFeedAdHolder until closeFeedAd releases it.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AdError
import com.app.AdEventListener
import com.app.AdInfo
import com.app.AdObject
import com.app.AdResult
import com.app.AdTracker
import com.app.AdUnitId
import com.app.ApiClient2
import com.app.AppLogger
import com.app.BaseAdListener
import com.app.DimenUtils
import com.app.Encoder
import com.app.EventTracker2
import com.app.PopupBuilder
import com.app.QuoteInfo
import com.app.SettingsHelper
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding
import com.daltatix.yhyyb.game.bussiness.utils.EnterpriseWxDialog
import org.json.JSONObject

/**
 * 兑换红包的兑换码弹窗
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRedeemCodeDialog(
    context: Context,
    private val redeemQqDeeplink: String,
    private val callback: RedeemCallback
) : FullScreenPopupView(context) {

    // <editor-fold defaultstate="collapsed" desc="启动器">
    interface RedeemCallback {
        /**
         * Called only after the server accepts a code with result code 0, right after the result
         * panel has been filled in; the dialog itself stays open.
         */
        fun onRedeemSuccess()
    }

    companion object {
        /**
         * Entry point for callers. Because back press and outside touches are both ignored, the
         * popup closes only through its own buttons or through the flows below that call dismiss.
         */
        fun show(context: Context, redeemQqDeeplink: String, callback: RedeemCallback) {
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false) // 取消点击空白关闭弹窗
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(GameEnhancedRedPacketRedeemCodeDialog(context, redeemQqDeeplink, callback))
                .show()
        }
    }
    // </editor-fold>

    private var binding: WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding? = null
    /**
     * Feed ad shown under the result panel; non-null only between loadFeedAd and closeFeedAd, and
     * loadFeedAd releases any earlier one first, so at most one is held at a time.
     */
    private var currentFeedAdHolder: SettingsHelper? = null

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_redeem_code
    }

    override fun onCreate() {
        super.onCreate()
        // Kept in a nullable field so the later asynchronous callbacks can return early with
        // binding ?: return when the views were never bound.
        val viewBinding = WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding.bind(contentView)
        binding = viewBinding
        // 关闭按钮
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
        // 立即兑换 点击
        ClickUtils.applySingleDebouncing(viewBinding.tvConfirm) {
            redeemClick()
        }
        // Go or Done on the soft keyboard runs the same redeem path as the confirm button;
        // returning true marks the action as consumed.
        viewBinding.etRedeem.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                redeemClick()
                true // 确保事件不再传递
            } else {
                false // 其他动作交给系统处理
            }
        }
        // 跳转至QQ 点击
        SpanUtils.with(viewBinding.go2QQ)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .setUnderline()
            .create()
        // Fetches a token and only then opens EnterpriseWxDialog with it and closes this popup; a
        // failed or empty response leaves the popup open with no message. The tracking event below
        // is sent at once, before the reply arrives.
        ClickUtils.applySingleDebouncing(viewBinding.go2QQ) {
            ApiClient2.fetchToken(object : ApiClient2.ApiCallback<String> {
                override fun onResult(
                    isSuccess: Boolean,
                    responseData: String?,
                    msg: String?,
                    errorCode: String?
                ) {
                    if (!isSuccess || responseData.isNullOrEmpty()) {
                        return
                    }
                    EnterpriseWxDialog.show(context, responseData)
                    dismiss()
                }
            })
            EventTracker2.track(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                }
            )
        }
        // 跳过  点击
        SpanUtils.with(viewBinding.tvJust)
            .append(StringDecoder.decode(""))
            .setUnderline()
            .create()
    }


    /**
     * 立即兑换 点击
     */
    private fun redeemClick() {
        // Returns silently when onCreate has not bound the views yet.
        val viewBinding = binding ?: return
        KeyboardUtils.hideSoftInput(this)
        val code = viewBinding.etRedeem.text.toString()
        // The input is trimmed before sending, so "  AB12 " goes out as "AB12"; a blank field is
        // still sent, as an empty code.
        execRedeem(code.trim())
        EventTracker2.track(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            })
    }

    // 调用接口：兑换红包
    private fun execRedeem(code: String) {
        val gid = Encoder.getGid()
        // Three outcomes: a transport failure or missing body shows a fixed toast; a body with a
        // non-zero code shows the server's own message; code 0 fills the result panel and then
        // notifies the caller.
        ApiClient2.redeemCode(code, gid, object : ApiClient2.ApiCallback<QuoteInfo> {
            override fun onResult(
                isSuccess: Boolean, responseData: QuoteInfo?, msg: String?, errorCode: String?
            ) {
                if (!isSuccess || responseData == null) {
                    DimenUtils.showToast(context, StringDecoder.decode(""))
                    return
                }
                if (responseData.code != 0) {
                    DimenUtils.showToast(context, responseData.message)
                    return
                }
                execRedeemSuccess(responseData)
                // Runs after execRedeemSuccess, so the caller is told only once the panel has
                // switched and the animation has started.
                callback.onRedeemSuccess()
            }
        })
    }

    private fun execRedeemSuccess(data: QuoteInfo) {
        val viewBinding = binding ?: return
        // Switches from the code-entry panel to the result frame; clResult inside it is made
        // visible only when the animation ends.
        viewBinding.clRedeem.visibility = View.GONE
        viewBinding.flResult.visibility = View.VISIBLE
        // 报文中的红包
        val redBagValueObj = data.redBagValue
        // Each reward row is hidden when its value is absent, so a reply carrying only a balance
        // shows only the cash row.
        if (redBagValueObj == null) {
            viewBinding.redBagRequestItem.visibility = View.GONE
        } else {
            viewBinding.redBagRequestItem.setPicture(StringDecoder.decode(""))
            viewBinding.redBagRequestItem.setTitle("" + redBagValueObj.amountValue + "")
            viewBinding.redBagRequestItem.setSubTitle(StringDecoder.decode(""))
        }
        // 获取到的提现额度
        val cashValueObj: AdResult.Balance? = data.balanceValue
        if (cashValueObj == null) {
            viewBinding.cashRequestItem.visibility = View.GONE
        } else {
            viewBinding.cashRequestItem.setPicture(StringDecoder.decode(""))
            viewBinding.cashRequestItem.setTitle("" + cashValueObj.amountValue + "")
            viewBinding.cashRequestItem.setSubTitle(StringDecoder.decode(""))
        }
        // 视频广告是否存在
        val isAdValid = data.videoAdInfo?.isEnabled == true
        // Video-ad variant: button widened to wan_dp_264, text given a wan_dp_8 start margin and
        // size 20, ivRequestVideo and the skip link shown; the skip link closes the popup and the
        // button starts the rewarded video instead of closing.
        if (isAdValid) {
            val requestBtnLayoutParams = viewBinding.ivRequestBtn.layoutParams
            requestBtnLayoutParams.width = DimenUtils.getDimensionPixel(
                context,
                R.dimen.wan_dp_264
            )
            viewBinding.ivRequestBtn.layoutParams = requestBtnLayoutParams
            val requestTextLayoutParams = viewBinding.tvRequestBtn.layoutParams
            // The margin is applied only when the text's params are ConstraintLayout params; any
            // other parent type keeps its params untouched.
            if (requestTextLayoutParams is ConstraintLayout.LayoutParams) {
                requestTextLayoutParams.marginStart = DimenUtils.getDimensionPixel(
                    context,
                    R.dimen.wan_dp_8
                )
                viewBinding.tvRequestBtn.layoutParams = requestTextLayoutParams
            }
            viewBinding.tvRequestBtn.textSize = 20F
            viewBinding.tvRequestBtn.setText(StringDecoder.decode(""))
            viewBinding.ivRequestVideo.visibility = View.VISIBLE
            viewBinding.tvJust.visibility = View.VISIBLE
            ClickUtils.applySingleDebouncing(viewBinding.tvJust) {
                dismiss()
            }
            ClickUtils.applySingleDebouncing(viewBinding.ivRequestBtn) {
                loadVideoAd(data)
                EventTracker2.track(
                    StringDecoder.decode(""),
                    JSONObject().apply {
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                    })
            }
            // Tracked when the video variant is set up, separate from the click event tracked
            // inside the button action above.
            EventTracker2.track(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                })
        } else {
            // No-video variant: button at wan_dp_226, no text margin, size 24, video icon and skip
            // link hidden, and the button simply dismisses. afterVideoAdReward uses these same
            // values, so both end states look alike.
            val requestBtnLayoutParams = viewBinding.ivRequestBtn.layoutParams
            requestBtnLayoutParams.width = DimenUtils.getDimensionPixel(
                context,
                R.dimen.wan_dp_226
            )
            viewBinding.ivRequestBtn.layoutParams = requestBtnLayoutParams
            val requestTextLayoutParams = viewBinding.tvRequestBtn.layoutParams
            if (requestTextLayoutParams is ConstraintLayout.LayoutParams) {
                requestTextLayoutParams.marginStart = 0
                viewBinding.tvRequestBtn.layoutParams = requestTextLayoutParams
            }
            viewBinding.tvRequestBtn.textSize = 24F
            viewBinding.tvRequestBtn.setText(StringDecoder.decode(""))
            viewBinding.ivRequestVideo.visibility = View.GONE
            viewBinding.tvJust.visibility = View.GONE
            // The hidden skip link gets an empty action so that any earlier action set on it is
            // replaced.
            ClickUtils.applySingleDebouncing(viewBinding.tvJust) {
                // 不操作
            }
            ClickUtils.applySingleDebouncing(viewBinding.ivRequestBtn) {
                dismiss()
            }
        }
        // 播放动画，结束后显示结果并加载信息流广告
        viewBinding.lottieAnimView.progress = 0F
        // lottieAnimView is driven by a ValueAnimator running 0 to 1 over the view's own duration,
        // with each frame copied into progress; progress is reset to 0 first so a later run starts
        // from the beginning. A non-Float animated value falls back to 0.
        val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
        valueAnimator.duration = viewBinding.lottieAnimView.duration
        valueAnimator.addUpdateListener { animation ->
            val t = animation.animatedValue as? Float ?: 0F
            viewBinding.lottieAnimView.progress = t
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}
            // Only the end callback does work: the result content becomes visible and the feed ad
            // is requested, once per finished animation.
            override fun onAnimationEnd(p0: Animator) {
                viewBinding.clResult.visibility = View.VISIBLE
                loadFeedAd()
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
        valueAnimator.start()
    }

    /**
     * Redraws the result panel from the reward response, an AdResult rather than the QuoteInfo
     * used by execRedeemSuccess. It always applies the no-video button layout, so no second video
     * can be started from here, and it replays the animation that ends by loading a feed ad.
     */
    private fun afterVideoAdReward(data: AdResult) {
        val viewBinding = binding ?: return
        viewBinding.clRedeem.visibility = View.GONE
        viewBinding.flResult.visibility = View.VISIBLE
        // Hidden here, unlike in execRedeemSuccess, so the replayed animation reveals it again
        // when it ends.
        viewBinding.clResult.visibility = View.GONE
        // 报文中的红包
        val redBagValueObj = data.redBagValue
        // Rows are only ever hidden here; the filled branch sets texts but leaves the row's
        // visibility as it was.
        if (redBagValueObj == null) {
            viewBinding.redBagRequestItem.visibility = View.GONE
        } else {
            viewBinding.redBagRequestItem.setPicture(StringDecoder.decode(""))
            viewBinding.redBagRequestItem.setTitle("" + redBagValueObj.amountValue + "")
            viewBinding.redBagRequestItem.setSubTitle(StringDecoder.decode(""))
        }
        // 获取到的提现额度
        val cashValueObj = data.balanceValue
        if (cashValueObj == null) {
            viewBinding.cashRequestItem.visibility = View.GONE
        } else {
            viewBinding.cashRequestItem.setPicture(StringDecoder.decode(""))
            viewBinding.cashRequestItem.setTitle("" + cashValueObj.amountValue + "")
            viewBinding.cashRequestItem.setSubTitle(StringDecoder.decode(""))
        }

        val requestBtnLayoutParams = viewBinding.ivRequestBtn.layoutParams
        requestBtnLayoutParams.width = DimenUtils.getDimensionPixel(
            context,
            R.dimen.wan_dp_226
        )
        viewBinding.ivRequestBtn.layoutParams = requestBtnLayoutParams
        val requestTextLayoutParams = viewBinding.tvRequestBtn.layoutParams
        if (requestTextLayoutParams is ConstraintLayout.LayoutParams) {
            requestTextLayoutParams.marginStart = 0
            viewBinding.tvRequestBtn.layoutParams = requestTextLayoutParams
        }
        viewBinding.tvRequestBtn.textSize = 24F
        viewBinding.tvRequestBtn.setText(StringDecoder.decode(""))
        viewBinding.ivRequestVideo.visibility = View.GONE
        viewBinding.tvJust.visibility = View.GONE
        ClickUtils.applySingleDebouncing(viewBinding.tvJust) {
            // 不操作
        }
        // From here the result button only closes the popup.
        ClickUtils.applySingleDebouncing(viewBinding.ivRequestBtn) {
            dismiss()
        }
        // 播放动画，结束后显示结果并加载信息流广告
        viewBinding.lottieAnimView.progress = 0F
        val valueAnimator = ValueAnimator.ofFloat(0F, 1F)
        valueAnimator.duration = viewBinding.lottieAnimView.duration
        valueAnimator.addUpdateListener { animation ->
            val t = animation.animatedValue as? Float ?: 0F
            viewBinding.lottieAnimView.progress = t
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}
            // Loads a feed ad again; loadFeedAd first releases the one loaded after the earlier
            // animation.
            override fun onAnimationEnd(p0: Animator) {
                viewBinding.clResult.visibility = View.VISIBLE
                loadFeedAd()
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
        valueAnimator.start()
    }

    /**
     * 加载信息流广告
     */
    private fun loadFeedAd() {
        // Any previous feed ad is destroyed first so only one holder exists at a time.
        closeFeedAd()
        val viewBinding = binding ?: return
        val bannerContainer = viewBinding.bannerContainer
        // The binding may lack this container; in that case no ad is requested.
        if (bannerContainer == null) {
            return
        }
        // Showing the ad needs an Activity; a popup created from any other context gets no feed
        // ad.
        val activity = context as? Activity
        if (activity == null) {
            return
        }
        val adEventListener = AdEventListener()
        adEventListener.setBannerContainer(bannerContainer)
        val settingsHelper =
            SettingsHelper(context, AdUnitId(StringDecoder.decode("")), adEventListener)
        // The ad is shown from onAdLoaded only when isAdReady confirms it, and only then is the
        // container made visible; onAdClosed tears it down through closeFeedAd, while a failure is
        // only logged.
        settingsHelper.setAdListener(object : BaseAdListener() {

            override fun onAdShowed() {
                super.onAdShowed()
                AppLogger.logFeedAd(StringDecoder.decode(""))
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AppLogger.logFeedAd(StringDecoder.decode(""))
                if (settingsHelper.isAdReady()) {
                    settingsHelper.show(activity)
                    bannerContainer.visibility = View.VISIBLE
                }
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                AppLogger.logFeedAd(StringDecoder.decode("") + (msg ?: ""))
            }

            override fun onAdClosed() {
                super.onAdClosed()
                AppLogger.logFeedAd(StringDecoder.decode(""))
                closeFeedAd()
            }
        })
        // Stored before loadAd so closeFeedAd can release it even if loading never completes.
        currentFeedAdHolder = settingsHelper
        settingsHelper.loadAd()
    }

    /**
     * 关闭信息流广告
     */
    private fun closeFeedAd() {
        // Does nothing when no ad is held. Otherwise it clears and hides the container taken from
        // the ad's own params, destroys the helper and drops the reference, so a second call
        // returns at once.
        val settingsHelper = currentFeedAdHolder ?: return
        val container = settingsHelper.getAdParams().getBannerContainer()
        container?.removeAllViews()
        container?.visibility = View.GONE
        settingsHelper.destroy()
        currentFeedAdHolder = null
    }

    /*-----------------------------视频广告 开始-----------------------------*/

    /**
     * 视频广告
     */
    private fun loadVideoAd(data: QuoteInfo) {
        // Checks presence and isEnabled again, the same test that decided whether the video
        // variant of the button was set up.
        val videoAdInfo = data.videoAdInfo ?: return
        if (!videoAdInfo.isEnabled) {
            return
        }
        val activity = context as? Activity ?: return
        val adUnitId = StringDecoder.decode("")
        // OnceVideoAdSupport is built with 5000L; onAdLoaded shows the ad at once with the same
        // adUnitId that loadAndShowAd below is given, and onLoadTimeout handles loading that does
        // not finish.
        val videoAdSupport: OnceVideoAdSupport = object : OnceVideoAdSupport(5000L) {
            override fun onAdLoaded() {
                AppLogger.logVideoAd(StringDecoder.decode(""))
                showAd(activity, adUnitId)
            }

            override fun onAdClosed(adInfo: AdInfo?, isRewarded: Boolean) {
                // A close without AdInfo is only logged; no reward is claimed.
                if (adInfo == null) {
                    AppLogger.logVideoAd(StringDecoder.decode(""))
                    return
                }
                // A rewarded close sends the AdInfo and the rewardKey from the redeem reply to
                // requestAdByType6; a returned AdResult redraws the result panel, while a failure
                // or empty body closes the whole popup.
                if (isRewarded) {
                    AppLogger.logVideoAd(StringDecoder.decode("") + adInfo.sessionId)
                    // 视频激励回调
                    ApiClient2.requestAdByType6(
                        adInfo,
                        videoAdInfo.rewardKey,
                        object : ApiClient2.ApiCallback<AdResult> {
                            override fun onResult(
                                isSuccess: Boolean,
                                responseData: AdResult?,
                                msg: String?,
                                errorCode: String?
                            ) {
                                if (!isSuccess || responseData == null) {
                                    AppLogger.logVideoAd(StringDecoder.decode("") + adInfo.sessionId)
                                    // Qualified with the outer class because this runs inside
                                    // nested anonymous objects.
                                    this@GameEnhancedRedPacketRedeemCodeDialog.dismiss()
                                    return
                                }
                                afterVideoAdReward(responseData)
                            }
                        })
                } else {
                    // Closed before the reward was earned: only a toast, and the panel keeps its
                    // video button so the user can try again.
                    AppLogger.logVideoAd(StringDecoder.decode("") + adInfo.sessionId)
                    DimenUtils.showToast(
                        context,
                        StringDecoder.decode("")
                    )
                }
            }

            override fun onAdError(adUnit: AdObject?, error: AdError?) {
                super.onAdError(adUnit, error)
                AppLogger.logVideoAd(StringDecoder.decode("") + "${error?.code} ${error?.message}")
                // Every failure path hides the loading indicator started before loadAndShowAd,
                // then shows a toast.
                AdTracker.hideLoading()
                DimenUtils.showToast(
                    context,
                    StringDecoder.decode("")
                )
            }

            override fun onAdFailed(msg: String?) {
                AppLogger.logVideoAd(StringDecoder.decode("") + (msg ?: ""))
                AdTracker.hideLoading()
                DimenUtils.showToast(
                    context,
                    StringDecoder.decode("")
                )
            }

            // Returns false so no VIP cover is offered for this video.
            override fun shouldShowVipCover(): Boolean {
                return false
            }

            override fun onAdShown(adUnit: AdObject) {
                AdTracker.hideLoading()
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                AppLogger.logVideoAd(StringDecoder.decode(""))
                AdTracker.hideLoading()
                DimenUtils.showToast(
                    context,
                    StringDecoder.decode("")
                )
            }
        }
        // The loading indicator shown here is hidden in onAdShown or in the error, failure and
        // timeout callbacks; a plain load success leaves it until the ad is shown.
        AdTracker.showLoading()
        videoAdSupport.loadAndShowAd(
            activity,
            adUnitId,
            "",
            ""
        )
    }

    /*-----------------------------视频广告 结束-----------------------------*/

    override fun doAfterShow() {
        super.doAfterShow()
        // Tracks one event each time the popup finishes showing.
        EventTracker2.track(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            }
        )
    }

}
