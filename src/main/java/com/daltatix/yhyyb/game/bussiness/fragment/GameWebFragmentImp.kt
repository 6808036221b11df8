/*
 * A concrete game web fragment that inflates a layout holding a web view container and a feed ad
 * container, looking each one up lazily. It installs GameWebFragmentImpBridge as the bridge and
 * loads the URL from its arguments during initView. The error, video and question hooks are empty,
 * and exitPage finishes the host activity.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.JsCallback
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.bridge.GameWebFragmentImpBridge

class GameWebFragmentImp: GameWebFragment() {

    private var mWebViewContainer: ViewGroup? = null
    private var mFeedAdContainer: ViewGroup? = null

    override fun getWebViewContainer(): ViewGroup? {
        // The container is cached after the first non-null lookup; while view is still null, the
        // result stays null and the next call looks it up again.
        if (mWebViewContainer == null) {
            mWebViewContainer = view?.findViewById(R.id.webview_container)
        }
        return mWebViewContainer
    }

    override fun getFeedAdContainer(): ViewGroup? {
        if (mFeedAdContainer == null) {
            mFeedAdContainer = view?.findViewById(R.id.feed_ad_container)
        }
        return mFeedAdContainer
    }

    override fun getRootView(): View? {
        // Returns the cached field directly, so it stays null until getWebViewContainer has found
        // the container.
        return mWebViewContainer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.wan_game_business_fragment_common_game_web, container, false)
    }

    override fun initBridgeInterface() {
        bridgeInterface = GameWebFragmentImpBridge()
    }

    override fun initView() {
        // super.initView creates and attaches the web view first, so the loadUrl call below has a
        // view to load into.
        super.initView()
        // If the arguments or the key are missing, no page is loaded.
        arguments?.getString(StringDecoder.decode(""))?.run {
            loadUrl(this)
        }
    }

    override fun showErrorView() {
    }

    override fun hideErrorView() {
    }

    override fun showNoNetworkDialog() {
    }

    override fun exitPage() {
        activity?.finish()
    }

    override fun pauseVideo() {}
    override fun resumeVideo() {}
    override fun playNextVideo() {}
    override fun playLastVideo() {}
    override fun reportAnswer(index: Int) {}
    override fun setUserAgeVideoType(userAge: String) {}
    override fun setUserGenderVideoType(userGender: String) {}
    override fun setVideoQuestionListener(jsCallback: JsCallback) {}
    override fun hideVideoView() {}
    override fun showVideoView() {}
    /**
     * Left empty, so the timing calls from the base class record nothing in this fragment.
     */
    override fun sensorNeedTimeCy(activity_status: String) {}
}
