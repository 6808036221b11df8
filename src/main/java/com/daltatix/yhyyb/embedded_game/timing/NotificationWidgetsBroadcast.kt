/*
 * Receives broadcasts, reports each one to PushAutoTrackHelper, then reads an int id from the
 * intent and branches on which of three OperationType ids it carries.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 *广播接收者
 */
class NotificationWidgetsBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // A broadcast without this extra yields -1.
        val id = intent.getIntExtra(StringDecoder.decode(""), -1)
        when (id) {
            OperationType.welfareCenterWidget.id -> {
                // 福利中心桌面小组件
            }

            OperationType.welfareCenterNotification.id -> {
                // 福利中心通知栏
            }

            OperationType.appWidgetNotification.id -> {
                // 桌面小组件的主应用
            }
        }
    }
}
