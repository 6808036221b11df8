/*
 * Supplies default behaviour for a lifecycle handler: support checks and clicks go to the
 * inherited defaults, and priority is 9. The host activity is null, the tag is empty, back
 * navigation is refused and openFragment does nothing.
 */
package com.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.didichuxing.doraemonkit.kit.core.BaseFragment

abstract class BaseActivityHost : LifecycleHandler {
    override fun isSupported(activity: Activity): Boolean {
        return super.isSupported(activity)
    }

    var isEnabled: Boolean = true

    @Deprecated("请使用onClickWithReturn代替")
    override fun onClick(context: Context?) {
        super.onClick(context)
    }

    override fun getPriority(): Int {
        return 9
    }

    /**
     * Not open, so subclasses cannot override it; it always returns null.
     */
    fun getHostActivity(): Activity? {
        return null
    }

    open fun getTag(): String {
        return ""
    }

    open fun canGoBack(): Boolean {
        return false
    }

    open fun openFragment(fragmentClass: Class<out BaseFragment>, context: Context?, data: Bundle? = null, isSystemFragment: Boolean = false) {

    }
}
