package com.app

/** 固定游戏快捷方式的结果事件：是否已添加、包名、名称、发起位置。 */
data class PinResultEvent(val success: Boolean, val pkgName: String, val title: String, val launchPos: String)
