/*
 * A widget provider that differs from its base only by reporting the GAME_SHORT_CUT code, 1, as
 * its widget type.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

/** 游戏快捷方式桌面小组件（1×1）。 */
class GameShortcutWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType(): Int = AddWidgetRequestCode.GAME_SHORT_CUT.code
}
