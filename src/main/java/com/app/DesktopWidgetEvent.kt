package com.app

/** 桌面小组件添加结果事件（EventBus）。 */
data class DesktopWidgetEvent(val success: Boolean, val content: String)
