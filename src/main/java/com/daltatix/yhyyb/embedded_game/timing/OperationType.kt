package com.daltatix.yhyyb.embedded_game.timing

/** 定时任务类型：广播携带的 id 与 PendingIntent 的请求码。 */
enum class OperationType(val id: Int, val requestCode: Int) {
    welfareCenterWidget(1, 2001),
    welfareCenterNotification(2, 2002),
    appWidgetNotification(3, 2003),
}
