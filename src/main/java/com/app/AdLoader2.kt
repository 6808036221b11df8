/*
 * Loads an ad, shows it as soon as it loads, and reports each outcome to the caller as one
 * formatted string. loadAd builds an AdEventListener with the caller's optional extras and passes
 * it to a SettingsHelper together with an AdLoadListener. The listener calls showAd when the ad
 * loads and records AdStats when the ad is shown. When the ad closes, it turns those stats and a
 * watched flag into JSON for callback.onResult. A failure or an error also reaches onResult,
 * carrying the unit id, the tag and a code with a message.
 */
package com.app

import android.app.Activity
import com.blankj.utilcode.util.StringUtils
import org.json.JSONObject
import java.util.Locale

object AdLoader2 {

    fun loadAd(
        activity: Activity, adUnitId: String, adTag: String, callback: LoadCallback
    ) {
        val adParams = AdEventListener()
        // Extras are read once for each load, and a null result leaves the params without extra
        // values.
        val extras = callback.getExtraParams()
        if (null != extras) {
            adParams.setExtraParams(extras)
        }
        adParams.setEnabled(true)
        val settingsHelper = SettingsHelper(activity, AdUnitId(adUnitId), adParams)
        // The listener is attached before loadAd() runs, so it is in place for every event of this
        // load.
        settingsHelper.setAdListener(AdLoadListener(settingsHelper, activity, adUnitId, adTag, callback))
        settingsHelper.loadAd()
    }

    /**
     * getExtraParams is queried at load time, and onResult receives the final string from a close,
     * a failure or an error.
     */
    interface LoadCallback {
        fun getExtraParams(): JSONObject?
        fun onResult(data: String)
    }

    @JvmField
    val tagPrefix: String = StringDecoder.decode("")
    @JvmField
    val tagSuffix: String = StringDecoder.decode("")
}

class AdLoadListener
constructor(
    private val settingsHelper: SettingsHelper,
    private val activity: Activity,
    private val adUnitId: String,
    private val adTag: String,
    private val callback: AdLoader2.LoadCallback
) : BaseAdListener() {

    // Stays null until onAdShow finds a loaded ad, and while it is null onAdClosed reports
    // nothing.
    var currentAd: AdStats? = null

    override fun onAdShow() {
        super.onAdShow()

        val source = settingsHelper.getAdSource()
        // A missing source or sourceType becomes an empty string, so AdStats never receives null
        // here.
        val sourceType = StringUtils.null2Length0(source?.sourceType)
        val ad = settingsHelper.getLoadedAd()
        // When no ad is loaded, currentAd keeps whatever value it already had.
        if (ad != null) {
            this.currentAd = AdStats.create(
                ad,
                adUnitId,
                adTag,
                sourceType
            )
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()

        // The ad is shown right after it loads, with no separate call from the caller.
        settingsHelper.showAd(activity)
    }

    override fun onAdClosed() {
        super.onAdClosed()

        try {
            val ad = this.currentAd
            if (ad != null) {
                val loadedAd = this.settingsHelper.getLoadedAd()
                val isAdWatcher = StringDecoder.decode("")
                // The flag is true only when a loaded ad still exists and reports isWatched, and
                // otherwise it is false.
                val isWatch = if (loadedAd != null && loadedAd.isWatched) {
                    true
                } else {
                    false
                }
                val obj = JSONObject()
                obj.put(StringDecoder.decode(""), ad.adUnitId)
                obj.put(StringDecoder.decode(""), ad.adTag)
                obj.put(StringDecoder.decode(""), ad.sourceType)
                obj.put(StringDecoder.decode(""), ad.showTime)
                obj.put(StringDecoder.decode(""), ad.closeTime)
                obj.put(StringDecoder.decode(""), ad.duration)
                obj.put(isAdWatcher, isWatch)

                // The format gets the unit id, the tag and the JSON text, in that order.
                val format = String.format(
                    Locale.getDefault(),
                    StringDecoder.decode(""),
                    adUnitId,
                    adTag,
                    obj.toString()
                )
                callback.onResult(format)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    override fun onAdFailed(msg: String) {
        super.onAdFailed(msg)
        // A failure carries the fixed code -1 and the message, because it has no error code of its
        // own.
        callback.onResult(
            String.format(
                Locale.getDefault(),
                StringDecoder.decode(""),
                adUnitId,
                adTag,
                -1,
                msg
            )
        )
    }

    override fun onAdError(error: AdStatus) {
        super.onAdError(error)

        // Unlike onAdFailed, this passes the real code from AdStatus.
        val format = String.format(
            Locale.getDefault(),
            StringDecoder.decode(""),
            adUnitId,
            adTag,
            error.code, error.msg
        )
        callback.onResult(format)
    }
}
