/*
 * Shows at most one AdTipsView per Activity for the most recent pending source. showOnTop stores
 * the source and shows tips on the top activity, and show() does the same for any activity it is
 * given. clearPending stops new tips from appearing.
 */
package com.app

import android.app.Activity
import androidx.collection.ArrayMap
import com.biz.base.utils.AdTipsView
import com.blankj.utilcode.util.ActivityUtils

object TipsManager {
    /**
     * Key to the one-view-per-activity rule.
     */
    private val tipsViews = ArrayMap<Activity, AdTipsView>()
    private var pendingSource: SourceInfo? = null
    var tipsFilter: ((Activity) -> Boolean)? = null

    private fun showTips(activity: Activity) {
        val source = pendingSource ?: return
        // A filter that returns true skips this activity, while a null filter lets every activity
        // through.
        if (tipsFilter?.invoke(activity) == true) return
        if (tipsViews[activity] != null) {
            return
        }
        AdTipsView(activity).also { tip ->
            tip.show(activity, source)
            tipsViews[activity] = tip
        }
    }

    fun show(activity: Activity?) {
        activity?: return
        showTips(activity)
    }

    fun dismissTips(activity: Activity?) {
        activity?: return
        // This only drops the map entry, so a later show() for the same activity creates a new
        // view.
        tipsViews.remove(activity)
    }

    fun showOnTop(sourceId:String){
        pendingSource=SourceInfo.create(sourceId)
        val activity = ActivityUtils.getTopActivity()?:return
        showTips(activity)
    }

    fun clearPending(){
        pendingSource=null
    }

}
