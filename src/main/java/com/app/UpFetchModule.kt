package com.app

import com.chad.library.adapter.base.BaseQuickAdapter

open class UpFetchModule(private val mAdapter: BaseQuickAdapter<*, *>) :
    OnUpFetchListenerSetter {

    private var upFetchListener: OnUpFetchListener? = null

    var isUpFetchEnable = false
    var isUpFetchDisabled = false
    var preLoadNumber = 1

    /**
     * preLoad
     *
     * @param position the position
     */
    fun checkUpFetch(position: Int) {
        if (!isUpFetchEnable || isUpFetchDisabled) {
            return
        }

        if (position <= preLoadNumber) {
            upFetchListener?.onUpFetch()
        }
    }

    /**
     * Set the listener for RecyclerView's scrolling to load data
     *
     * @param onUpFetchListener OnUpFetchListener
     */
    override fun setOnUpFetchListener(onUpFetchListener: OnUpFetchListener?) {
        this.upFetchListener = onUpFetchListener
    }
}
