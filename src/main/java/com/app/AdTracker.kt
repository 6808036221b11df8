package com.app

import com.biz.base.LoadingDialog
import com.blankj.utilcode.util.ActivityUtils

/**
 * The loading dialog shown over the top activity while an ad is asked for. Its callers name the same two steps in
 * several ways (AdManager is another name of it); each name they use is here.
 */
object AdTracker {
    private var dialog: LoadingDialog? = null

    @JvmStatic
    @JvmOverloads
    fun show(text: String = StringDecoder.decode("")) {
        hide()
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        dialog = LoadingDialog(activity, text).also { it.show() }
    }

    @JvmStatic
    fun hide() {
        dialog?.dismiss()
        dialog = null
    }

    fun showLoading() = show()
    fun start() = show()
    fun startSession() = show()
    fun activateTheLoadStatus() = show()
    fun trackRequest() = show()

    fun hideLoading() = hide()
    fun finish() = hide()
    fun reset() = hide()
    fun deactivateTheLoadStatus() = hide()
    fun clearPending() = hide()
    fun clear() = hide()
    fun dismiss() = hide()
}

typealias AdManager = AdTracker
