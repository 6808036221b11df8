package com.daltatix.yhyyb.home.mine

import com.daltatix.yhyyb.web.WzWebViewFragment

/** The "mine" tab: an H5 page, loaded when the tab is switched to. */
class MineFragment : WzWebViewFragment() {

    fun onHomeTabSwitch(lastTab: String) {
        loadUrl()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment = MineFragment()
    }
}
