package com.daltatix.yhyyb.game.bussiness.container.props

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.app.AppLogger
import com.app.BaseAdListener
import com.app.SettingsHelper
import com.app.StringDecoder

class BannerAdListener2(
    private val adLoader: SettingsHelper,
    private val activity: Activity,
    private val container: FrameLayout
) : BaseAdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        AppLogger.log(StringDecoder.decode(""))
        if (adLoader.isReady) {
            adLoader.show(activity)
            container.visibility = View.VISIBLE
        }
    }

    override fun onAdClicked() {
        super.onAdClicked()
        AppLogger.log(StringDecoder.decode(""))
    }

    override fun onAdFailed(error: String?) {
        super.onAdFailed(error)
        AppLogger.log(StringDecoder.decode("") + (error ?: ""))
    }

    override fun onAdClosed() {
        super.onAdClosed()
        AppLogger.log(StringDecoder.decode(""))
        container.removeAllViews()
        container.visibility = View.GONE
    }
}
