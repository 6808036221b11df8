package com.daltatix.yhyyb.embedded_game.widget.welfare

import android.appwidget.AppWidgetManager
import android.content.Context
import com.app.AppWidgetInfo
import com.app.BaseAppWidget
import com.app.UserSession
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean
import kotlinx.coroutines.launch

class WelfareCenterWidgetAdapter(widgetId: Int) : BaseAppWidget(widgetId) {

    override fun onStart() {
        super.onStart()
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, desktopAppWidgetPo: AppWidgetInfo) {
        scope.launch {
            val welfare = UserSession.getInstance().welfareWidget ?: return@launch
            renderWelfare(context, welfare)
        }
    }

    // Rendering is currently a no-op.
    private suspend fun renderWelfare(context: Context, welfare: WelfareCenterWidgetBean) {
    }
}
