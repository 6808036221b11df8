/*
 * Keeps the game process alive as a foreground service. start() uses startForegroundService on
 * Android O and later and startService on older versions. Both onCreate and onStartCommand post
 * the notification through showForegroundNotification, so startForeground runs after every start
 * request. START_STICKY asks the system to recreate the service if it is killed. stop() ends the
 * service, and onDestroy removes the notification and logs an analytics record.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.AppUtils
import com.app.AnalyticsLogger
import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class GameProcessForegroundService : Service() {
    private val tag = GameProcessForegroundService::class.java.simpleName
    private val notificationId = 11004
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun showForegroundNotification() {
        // The channel id is the class's simple name, the same id given to the channel created
        // below, so on Android O and later the notification lands on that channel.
        val notification = NotificationCompat.Builder(this, tag)
            .setSmallIcon(AppUtils.getAppIconId())
            .setContentTitle(AppUtils.getAppName())
            .setContentText(StringDecoder.decode(""))
            .build()

        // Notification channels exist only from Android O, so older versions skip this step. If
        // the manager lookup yields null, an exception is thrown and the service never reaches
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(StringDecoder.decode("")) as NotificationManager?)
                ?.createNotificationChannel(
                    NotificationChannel(
                        tag,
                        StringDecoder.decode(""),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                ) ?: throw NullPointerException(StringDecoder.decode(""))
        }
        // Reposting with the same id 11004 on each start replaces the shown notification rather
        // than adding a second one.
        startForeground(notificationId, notification)
    }

    override fun onCreate() {
        super.onCreate()
        AnalyticsLogger.record(StringDecoder.decode(""))
        showForegroundNotification()
    }

    override fun onDestroy() {
        // Passing true removes the notification together with leaving the foreground state.
        super.stopForeground(true)
        super.onDestroy()
        AnalyticsLogger.record(StringDecoder.decode(""))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        showForegroundNotification()
        return START_STICKY
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GameProcessForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, GameProcessForegroundService::class.java))
        }
    }
}
