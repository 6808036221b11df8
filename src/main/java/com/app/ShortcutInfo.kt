/*
 * Holds a shortcut widget's game data. name and shortcutName both read gameName, so writing
 * shortcutName renames the game.
 */
package com.app

/**
 * 游戏快捷方式小组件的附加数据（DesktopAppWidget.extra 中的 JSON）。
 */
data class ShortcutInfo(
    val gameId: String = "",
    val icon: String = "",
    var gameName: String = "",
    val link: String = "",
    val price: String? = null,
) {
    val name: String get() = gameName

    var shortcutName: String
        get() = gameName
        set(value) {
            gameName = value
        }
}

typealias ShortcutExtra = ShortcutInfo
