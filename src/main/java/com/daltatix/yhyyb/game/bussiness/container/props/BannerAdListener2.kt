/*
 * Handles the lifecycle events of one banner ad placed in a container. Each callback first calls
 * the base listener and then logs. Closing the ad clears and hides the container. Loading it shows
 * the ad through the SettingsHelper, and the container is revealed only if the helper reports that
 * it is ready.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.app.BaseAdListener
import com.app.Logger2
import com.app.SettingsHelper
import com.app.StringDecoder

class BannerAdListener2(
    private val loader: SettingsHelper,
    private val activity: Activity,
    private val container: FrameLayout,
) : BaseAdListener() {

    override fun onAdExposed() {
        super.onAdExposed()
        Logger2.log(StringDecoder.decode(""))
    }

    /**
     * Removing the views and setting GONE together collapses the container, so it takes no layout
     * space once the banner is closed.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        Logger2.log(StringDecoder.decode(""))
        container.removeAllViews()
        container.setVisibility(View.GONE)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        Logger2.log(StringDecoder.decode(""))
    }

    override fun onAdFailed(error: String?) {
        super.onAdFailed(error)
        Logger2.log(StringDecoder.decode("") + if (error != null) error else "")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        Logger2.log(StringDecoder.decode(""))
        if (loader.isReady()) {
            loader.show(activity)
            container.setVisibility(View.VISIBLE)
        }
    }
}
