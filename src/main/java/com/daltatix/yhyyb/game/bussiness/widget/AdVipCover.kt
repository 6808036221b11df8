/*
 * A full-screen cover that, one second after show(), attaches itself to the top activity's content
 * root and becomes visible. Its enter image gets a debounced click that calls the caller's
 * listener and then sends a tracking event. The cover hides itself eight seconds after appearing.
 * The layout is inflated straight into this ConstraintLayout at construction and starts hidden.
 * hide() hides and detaches the cover.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.app.EventTracker2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdVipCover : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private val appScope = CoroutineScope(Dispatchers.Main)

    /**
     * Does nothing when there is no top activity, when it is finishing or destroyed, or when its
     * content view is not a ViewGroup.
     */
    private fun addToActivity() {
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val rootView = activity.findViewById<View>(android.R.id.content) as? ViewGroup ?: return

        // Posted, so the add happens after isVisible is set. The old parent is removed first so
        // the add does not fail.
        rootView.post {
            (this.parent as? ViewGroup)?.removeView(this)
            rootView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.bringToFront()
        }
    }

    private fun init() {
        // Passing this as the root attaches the layout's children directly, which lets
        // findViewById on this cover find ivVipEnter.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ad_vip_cover, this)
        isVisible = false
    }

    fun hide() {
        isVisible = false
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(enterClickListener: View.OnClickListener) {
        // Only the visible state blocks repeat calls. Calls during the first delay each start
        // their own sequence.
        if (isVisible) {
            return
        }

        appScope.launch {
            delay(1000)
            addToActivity()
            // Each show replaces the previous click handler. If the image is missing, the cover
            // still appears without a handler.
            findViewById<ImageView>(R.id.ivVipEnter)?.let { enterView ->
                ClickUtils.applySingleDebouncing(enterView) {
                    enterClickListener.onClick(it)

                    EventTracker2.instance.track(StringDecoder.decode(""), JSONObject().apply {
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                    })
                }
            }

            isVisible = true

            // Auto-hides eight seconds after appearing, regardless of clicks. If hide() was
            // already called, this second call finds no parent and only resets visibility.
            delay(8000)
            hide()
        }
    }

}
