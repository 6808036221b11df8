/*
 * A widget provider that differs from its base only by reporting the WELFARE_CENTER code, 2, as
 * its widget type.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

/** 福利中心桌面小组件。 */
class WelfareCenterWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType(): Int = AddWidgetRequestCode.WELFARE_CENTER.code
}
