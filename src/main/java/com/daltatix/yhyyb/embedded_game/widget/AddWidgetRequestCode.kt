/*
 * Widget types, each tied to a fixed code from 0 to 2.
 */
package com.daltatix.yhyyb.embedded_game.widget

/** 添加桌面小组件的请求码，即小组件类型。 */
enum class AddWidgetRequestCode(val code: Int) {
    GAME_ENTRY(0),
    GAME_SHORT_CUT(1),
    WELFARE_CENTER(2),
}
