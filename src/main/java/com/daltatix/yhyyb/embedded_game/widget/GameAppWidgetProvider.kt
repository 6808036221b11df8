/*
 * The game entry widget, whose type is the GAME_ENTRY code, 0.
 */
package com.daltatix.yhyyb.embedded_game.widget

/** 游戏入口桌面小组件（4×2）。 */
class GameAppWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType(): Int = AddWidgetRequestCode.GAME_ENTRY.code
}
