/*
 * Shows the web view as a lazily created pager page that loads nothing by itself. The web view is
 * tied to this fragment's lifecycle in initView. A caller must call loadUrl, which reads the URL
 * from the arguments, and onBackPress hands back presses to the web view.
 */
package com.daltatix.yhyyb.web

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.ViewPagerLazyFragment
import com.app.StringDecoder
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

open class WzWebViewFragment : ViewPagerLazyFragment<PageWzWebviewBinding>() {

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): PageWzWebviewBinding {
        return PageWzWebviewBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.wzWebView.addLifecycleObserver(this)
    }

    override fun initData() {

    }

    /**
     * Uses the binding, so call it only after the view exists; a missing URL argument loads an
     * empty string.
     */
    fun loadUrl() {
        val loadUrl =
            arguments?.getString(StringDecoder.decode("")) ?: ""
        binding.wzWebView.loadUrl(loadUrl)
    }
    
    fun onBackPress(): Boolean {
        return binding.wzWebView.onBackPress()
    }


}
