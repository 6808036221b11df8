/*
 * A semi-transparent tips banner that inflates its own layout and starts hidden. show waits one
 * second on the main thread, sets the text, moves itself into the content view of the current top
 * activity and becomes visible. dismiss hides it and detaches it, so the next show re-attaches to
 * whichever activity is on top then.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.yao.guang.adcore.global.AdSourceType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class EcpmTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var contentText: TextView? = null

    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        initView()
    }

    fun show(text:String,adType :AdSourceType? = null) {
        if (visibility == VISIBLE){
            return
        }
        // The coroutine runs on the Main dispatcher, so touching views after the delay happens on
        // the UI thread.
        scope.launch {
            delay(1000)
            contentText?.text = text
            attachToTopActivity(adType)
            visibility = VISIBLE
        }
    }

    private fun attachToTopActivity(adType :AdSourceType?) {
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val decorView = activity.findViewById<View>(android.R.id.content)
        if (decorView !is ViewGroup) {
            return
        }
        decorView.post {
            moveToContent(this@EcpmTipsView, decorView)
        }
    }

    private fun moveToContent(view: EcpmTipsView, decorView: View) {
        val parent = view.parent
        // A view may have only one parent, so it is removed from any previous one before addView.
        if (parent != null && parent is ViewGroup) {
            parent.removeView(view)
        }
        val layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.alpha = 0.6F
        (decorView as ViewGroup).addView(view, layoutParams)
        // Moves it last among the content's children so it draws above them.
        view.bringToFront()
    }

    private fun initView() {
        // With no root passed, layout attributes on the inflated root are not applied.
        val root = LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ecpm_tips, null)
        contentText = root?.findViewById(R.id.tv_content)
        addView(root)
        visibility = View.GONE
    }

    fun dismiss() {
        visibility = View.GONE
        val parent = this.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }
}
