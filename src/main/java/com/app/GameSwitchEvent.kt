package com.app

import kotlinx.serialization.Serializable

@Serializable
data class GameSwitchEvent(
    val switchTab: String = "",
    // 本次切换的触发
    val trigger: String = "",
    // 当前 直接 切换的游戏 appId
    val gameAppId: String = "",
    // 当前所切换的游戏 名称
    val gameName: String = "",
    // 当前处于的界面
    val from: String = "",
    val view: String = "",
    val button: String = "",
) {
    // The names the dispatcher reads the payload under
    val switchTabValue: String get() = switchTab
    val triggerValue: String get() = trigger
    val gameAppIdValue: String get() = gameAppId
    val gameNameValue: String get() = gameName
    val fromValue: String get() = from
    val viewValue: String get() = view
    val buttonValue: String get() = button
}
