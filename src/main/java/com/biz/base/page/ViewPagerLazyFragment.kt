/*
 * Defers a fragment's data loading until it first resumes, and logs each lifecycle step. The first
 * onResume after a view is created calls lazyInitData, later resumes call onSecondaryResume, and
 * onDestroyView resets the flag so a rebuilt view loads again.
 */
package com.biz.base.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.app.AppLogger2
import com.app.StringDecoder

abstract class ViewPagerLazyFragment<VB : ViewBinding> : AbstractFragment<VB>() {

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")
    }

    /** 是否是初次加载 **/
    private var isFirstLoad = true

    /**
     * Logs the step before handing view creation to AbstractFragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
        // Resetting here makes the next onResume after the view is rebuilt call lazyInitData again
        // instead of onSecondaryResume.
        isFirstLoad = true
    }

    override fun onPause() {
        super.onPause()
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    override fun onResume() {
        super.onResume()
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
        // Example: create the view and resume (loads), pause, resume (secondary), destroy and
        // recreate the view, then resume (loads again).
        if (isFirstLoad) {
            lazyInitData()
            isFirstLoad = false
        } else {
            onSecondaryResume()
        }
    }

    override fun onStart() {
        super.onStart()
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    override fun onStop() {
        super.onStop()
        AppLogger2.log(TAG, this.toString() + StringDecoder.decode(""))
    }

    /** 初次加载数据 **/
    open fun lazyInitData() {}

    /** 页面二次onResume **/
    open fun onSecondaryResume() {}

}
