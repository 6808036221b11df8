/*
 * An overlay that shows a source marker and a formatted time over an activity's content, 100dp
 * from the top, about one second after show is called. show launches a main-thread coroutine that
 * fills the text, attaches the view through the companion helpers and makes it visible. hide
 * cancels that pending job, hides the view and detaches it. The stored job is the state that links
 * the two calls.
 */
package com.biz.base.utils

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.biz.base.R
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.app.StringDecoder
import com.app.SourceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTipsView : RelativeLayout {

    /**
     * Uses the main dispatcher so the delayed block can touch views directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var showJob: Job? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_info_tips, this).apply {
            // inflate with a root attaches the layout and returns this view, so GONE hides
            // AdTipsView itself until show runs.
            visibility = View.GONE
        }
    }

    companion object {

        fun attach(view: AdTipsView, activity: Activity) {
            view.attachToContent(activity)
        }

        private fun addViewToContent(view: AdTipsView, content: View) {

            // 如果已有父容器，先移除
            (view.parent as? ViewGroup)?.removeView(view)

            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The offset is converted from dp, so it stays 100dp on any screen density.
                topMargin = ConvertUtils.dp2px(100F)
            }

            // 添加到顶层容器
            (content as ViewGroup).addView(view, layoutParams)
            // 确保View在最上层
            view.bringToFront()
        }
    }

    private fun attachToContent(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val content = activity.findViewById<View>(android.R.id.content)
        // The add is posted to run later on the UI thread. Content that is not a ViewGroup is
        // ignored.
        if (content is ViewGroup) content.post {
            addViewToContent(this, content)
        }
    }

    fun hide() {
        // Cancelling keeps a show that is still waiting on its delay from attaching the view after
        // hide.
        showJob?.cancel()
        visibility = View.GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(activity: Activity, adInfo: SourceInfo) {
        if (visibility == View.VISIBLE) return
        showJob = scope.launch {
            delay(1000L)
            findViewById<TextView>(R.id.tv_ad_info)?.let {
                // The text is the last element of sourceId (empty if there is none), a space, then
                // showedTime formatted with the decoded pattern.
                it.text =
                    "${adInfo.sourceId.lastOrNull() ?: ""} ${
                        TimeUtils.millis2String(
                            adInfo.showedTime,
                            StringDecoder.decode("")
                        )
                    }"
            }
            attach(this@AdTipsView, activity)
            visibility = View.VISIBLE
        }
    }
}
