/*
 * A wrap-content tip overlay that, one second after showTips() is called, sets its text, moves
 * itself into the top activity's content root and becomes visible. It stays until hide() is
 * called. The launched job is kept, so hide() can cancel a show that is still pending.
 * Construction inflates the layout, caches its views and leaves the tip hidden. show() forwards a
 * decoded string to showTips().
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTipsView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        inflateLayout()
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds only the most recently launched job. An earlier job overwritten by a second call
     * during the delay can no longer be cancelled through this field.
     */
    private var showJob: Job? = null
    private var contentView : TextView? = null
    private var redPackageView : ImageView? = null

    private fun attachToTopActivity() {
        // Returns without attaching when there is no usable top activity or its content view is
        // not a ViewGroup.
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val rootView = activity.findViewById<View>(android.R.id.content) as? ViewGroup ?: return
        // Posted, so the reparenting runs after showTips() has already set isVisible.
        rootView.post {
            reparentTo(this@AdTipsView, rootView)
        }
    }

    private fun reparentTo(target: View, newParent: ViewGroup?) {
        (target.parent as? ViewGroup)?.removeView(target)
        // WRAP_CONTENT lets the tip take its own layout's size instead of filling the root.
        // Removing it from its old parent first is required before it can be added here.
        newParent?.addView(target, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        target.bringToFront()
    }

    // 初始化视图
    private fun inflateLayout() {
        val view = LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ad_tips, null)
        contentView = view?.findViewById(R.id.tv_content)
        redPackageView = view?.findViewById(R.id.iv_redpackage)
        addView(view)
        // 默认不可见，需要用时显示
        isVisible = false
    }

    fun hide() {
        // Cancelling stops a show that is still in its one-second delay, so the tip does not
        // appear after being hidden.
        showJob?.cancel()
        isVisible = false
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show() = showTips(StringDecoder.decode(""))

    fun showTips(content: String) {
        // This guard only covers the visible state. A second call during the delay launches
        // another job.
        if (isVisible) {
            return
        }

        showJob = scope.launch {
            delay(1000)
            // The text is applied after the delay, right before the view is attached.
            contentView?.text = content

            attachToTopActivity()
            isVisible = true
        }
    }

}
