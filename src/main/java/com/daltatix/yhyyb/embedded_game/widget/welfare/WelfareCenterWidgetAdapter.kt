/*
 * Fetches welfare widget data from RewardApi and saves it in UserSession only on success. It then
 * renders whatever is cached, so a failed fetch still shows the last saved data. On every update,
 * the task rows are rebuilt from scratch.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import android.appwidget.AppWidgetManager
import android.content.Context
import com.app.AppWidgetInfo
import com.app.BaseAppWidget
import com.app.RewardApi
import com.app.UserSession
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean
import kotlinx.coroutines.launch

class WelfareCenterWidgetAdapter(widgetId: Int) : BaseAppWidget(widgetId) {

    override fun onStart() {
        super.onStart()
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, desktopAppWidgetPo: AppWidgetInfo) {
        RewardApi.fetchWelfareWidget { success, data, _, _ ->
            if (success && data != null) UserSession.getInstance().saveWelfareWidget(data)
            scope.launch {
                // If nothing has been cached yet, the update is skipped and the widget keeps its
                // previous views.
                val welfare = UserSession.getInstance().welfareWidget ?: return@launch
                renderWelfare(context, welfare)
            }
        }
    }

    // one layout for every type: a row per task
    private suspend fun renderWelfare(context: Context, welfare: WelfareCenterWidgetBean) {
        val remoteViews = createRemoteViews(context, R.layout.widget_welfare_center)
        // The container is cleared first so that addView does not pile rows from earlier updates
        // onto this one.
        remoteViews.removeAllViews(R.id.llTasks)
        welfare.taskList.forEach {
            val row = createRemoteViews(context, R.layout.item_widget_welfare_task)
            row.setTextViewText(R.id.tvMainTitle, it.mainTitle)
            row.setTextViewText(R.id.tvSubTitle, it.subTitle)
            // The reward quota is shown as its plain toString form, with no formatting.
            row.setTextViewText(R.id.tvReward, it.rewardQuota.toString())
            remoteViews.addView(R.id.llTasks, row)
        }
        pushUpdate(context, remoteViews)
    }
}
