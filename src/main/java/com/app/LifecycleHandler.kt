package com.app

import android.app.Activity
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 生命周期
 */
interface LifecycleHandler {
    /**
     * 初始化生命周期组件
     */
    fun onInit(context: Context?)

    /**
     * 是否支持展示
     */
    fun isSupported(activity: Activity): Boolean = true

    /**
     * 权重
     */
    fun getPriority(): Int

    /**
     * 图标
     */
    @get:DrawableRes
    val icon: Int

    /**
     * 文案
     */
    @get:StringRes
    val name: Int

    /**
     * 点击事件, 请使用onClickWithReturn替代
     */
    @Deprecated("请使用onClickWithReturn代替")
    fun onClick(context: Context?) {}

}
