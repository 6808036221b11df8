package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.SessionConfig2

/**
 * 游戏容器页面loading view
 */
abstract class GameContainerLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * 展示并开始加载
     */
    abstract fun showAndLoading()


    /**
     * 隐藏
     */
    abstract fun hide()


    /**
     * 正在玩游戏进行中
     * 显示logo图片
     * 游戏名字
     */
    abstract fun onRunningGame(session: SessionConfig2)
}
