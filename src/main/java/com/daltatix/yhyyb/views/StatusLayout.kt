/*
 * Stacks an empty-state view and a loading view, each filling the layout, alongside any children
 * declared in XML, and keeps one child visible at a time. Both are inflated in init, before XML
 * children are attached, so they occupy indices 0 and 1 and XML content follows them.
 * onFinishInflate then shows the last child. Each show method first hides every child, so they can
 * be called in any order.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import com.daltatix.yhyyb.R

/**
 * 专门为列表显示的状态视图，包含空白视图和加载视图
 */
class StatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {

    val emptyView: View

    val loadingView: View

    init {
        // These defaults apply when there are no attributes or an attribute is unset. Styleable
        // index 0 picks the empty layout and index 1 the loading layout.
        var emptyViewRes = R.layout.layout_common_page_empty
        var loadingViewRes = R.layout.layout_common_page_loading
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout)
            emptyViewRes = typedArray.getResourceId(
                0, R.layout.layout_common_page_empty
            )
            loadingViewRes = typedArray.getResourceId(
                1, R.layout.layout_common_page_loading
            )
            typedArray.recycle()
        }
        // Inflating without attaching lets addView apply match-parent parameters itself.
        emptyView = LayoutInflater.from(context).inflate(emptyViewRes, this, false)
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        loadingView = LayoutInflater.from(context).inflate(loadingViewRes, this, false)
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 显示空白视图
     */
    fun showEmpty(message: String = "") {
        // Every child is hidden, XML content included, so only the empty view remains visible.
        children.forEach { it.visibility = View.GONE }
        emptyView.visibility = View.VISIBLE
        // An empty message keeps whatever text the empty layout already shows. A layout without
        // status_empty_message is skipped by the safe call.
        if (message.isNotEmpty()) {
            emptyView.findViewById<TextView>(R.id.status_empty_message)?.text = message
        }
    }

    /**
     * 显示加载中
     */
    fun showLoading() {
        children.forEach { it.visibility = View.GONE }
        loadingView.visibility = View.VISIBLE
    }

    /**
     * 显示最后一个子视图
     */
    fun showLastChild() {
        // With no XML children, the last child is loadingView, so this shows loading. Otherwise it
        // shows the last XML child.
        children.forEach { it.visibility = View.GONE }
        if (childCount > 0) {
            getChildAt(childCount - 1).visibility = View.VISIBLE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        showLastChild()
    }

    /**
     * 设置空布局背景色
     */
    fun setEmptyBackgroundColor(@ColorInt color: Int) {
        emptyView.setBackgroundColor(color)
    }

    /**
     * 设置空布局的点击重试事件监听
     */
    fun setEmptyRetryListener(clickListener: OnClickListener) {
        // An empty layout without status_empty_retry gets no listener.
        emptyView.findViewById<TextView>(R.id.status_empty_retry)?.setOnClickListener(clickListener)
    }

    /**
     * 设置加载布局的背景色
     */
    fun setLoadingBackgroundColor(@ColorInt color: Int) {
        loadingView.setBackgroundColor(color)
    }
}
