/*
 * Full-screen container that shows a web page in a GameWebFragmentImp. onCreate hides the
 * navigation bar, inflates the layout and calls initView. initView sizes the top spacer, shows a
 * titled action bar only when a title extra is present, and passes the URL extra to the fragment.
 * onWindowFocusChanged hides the navigation bar again each time focus returns.
 */
package com.daltatix.yhyyb.game.bussiness.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.app.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragmentImp
import com.daltatix.yhyyb.game.bussiness.widget.CommonActionBar

/**
 * 活动页容器
 */
class GameWebActivity : AppCompatActivity() {
    /**
     * All three lateinit fields are assigned in initView, so reading any of them before onCreate
     * throws.
     */
    private lateinit var mActionBar: CommonActionBar
    private lateinit var mTopSpace: View
    private lateinit var mGameFragment: GameWebFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideVirtualButton()
        setContentView(R.layout.wan_game_business_activity_game_web)
        initView()
    }

    /**
     * 隐藏虚拟按键
     */
    private fun hideVirtualButton() {
        // Failures are printed and swallowed so that the activity still opens.
        try {
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        mActionBar = findViewById(R.id.action_bar)!!
        mTopSpace = findViewById(R.id.top_space)!!
        // The spacer is half the status bar height, so a 48 px bar gives 24 px.
        mTopSpace.layoutParams.height = BarUtils.getStatusBarHeight() / 2
        val titleStr = intent.getStringExtra(StringDecoder.decode(""))
        // Without a title extra, the action bar keeps the visibility set in its layout.
        if (titleStr != null) {
            mActionBar.visibility = View.VISIBLE
            mActionBar.setTitle(titleStr)
            mActionBar.setBackClickListener { v ->
                finish()
                // The click is still tracked after finish is called, because finish does not stop
                // this callback.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        // The URL may be null, and it is put into the bundle as it is.
        val url = intent.getStringExtra(StringDecoder.decode(""))
        mGameFragment = GameWebFragmentImp()
        val bundle = Bundle()
        bundle.putString(StringDecoder.decode(""), url)
        mGameFragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, mGameFragment)
            .commitAllowingStateLoss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The navigation bar can reappear while the window is unfocused, for example behind a
        // dialog, so it is hidden again each time focus returns.
        if (hasFocus) {
            hideVirtualButton()
        }
    }
}
