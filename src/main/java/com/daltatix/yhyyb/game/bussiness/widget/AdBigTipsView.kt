/*
 * A full-screen overlay that, once shown, waits one second, moves itself into the content root of
 * the current top activity, becomes visible, and removes itself 1.5 seconds later. Construction
 * inflates the layout and leaves the view hidden. show() runs the timed sequence on a main-thread
 * coroutine, and hide() both hides and detaches the view. Visibility doubles as the "already
 * showing" flag.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdBigTipsView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        inflateLayout()
    }

    /**
     * Main-thread scope, so the view calls inside the launched sequence need no thread switch.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Returns without attaching when there is no top activity, when it is finishing or destroyed,
     * or when its content view is not a ViewGroup.
     */
    private fun attachToTopActivity() {
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val rootView = activity.findViewById<View>(android.R.id.content) as? ViewGroup ?: return
        // Posted rather than run at once, so show() sets isVisible before the view is actually
        // added to the root.
        rootView.post {
            reparentTo(this@AdBigTipsView, rootView)
        }
    }

    /**
     * Removes the view from any current parent first, because a view that still has a parent
     * cannot be added elsewhere. -1, -1 means MATCH_PARENT for width and height, and bringToFront
     * draws it above the root's other children.
     */
    private fun reparentTo(target: AdBigTipsView, newParent: View?) {
        (target.parent as? ViewGroup)?.removeView(target)
        (newParent as? ViewGroup)?.addView(target, -1, -1)
        target.bringToFront()
    }

    private fun inflateLayout() {
        // Inflated with a null root, so the XML root's layout attributes are dropped and
        // FrameLayout's default params apply.
        val view = LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ad_bigtips, null)
        addView(view)

        isVisible = false
    }

    fun show(content: String = "") {
        // Calls made while the view is visible are ignored. Calls made during the first one-second
        // delay still pass, since visibility is only set after it, so each one launches its own
        // sequence.
        if (isVisible) {
            return
        }

        // An empty argument keeps whatever text the layout or an earlier call left.
        if (content.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_content)?.text = content
        }

        scope.launch {
            delay(1000)
            attachToTopActivity()
            isVisible = true

            delay(1500)
            hide()
        }
    }

    fun hide() {
        // Works whether or not the view is attached, because the parent cast is null when it is
        // not.
        isVisible = false
        (parent as? ViewGroup)?.removeView(this)
    }

}
