/*
 * Schedules exact wake-up alarms that deliver to NotificationWidgetsBroadcast, and fetches the
 * game widget list for the session. The alarm code keys every PendingIntent on an OperationType's
 * requestCode, so cancelling and rescheduling a type works on a newly built intent.
 * requestAppWidgetNotification runs on a Default-dispatcher coroutine. It turns the RewardApi
 * callback into a suspending call and stores a non-empty result in UserSession. It then emits true
 * on both shared flows, which callers observe through getWidgetUpdateFlow and getLoadingFlow.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import com.app.AppContext
import com.app.AppLogger2
import com.app.Logger2
import com.app.RewardApi
import com.app.LoginCallback as ResultCallback
import com.app.StringDecoder
import com.app.UserSession
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.bean.GameWidgetResBean
import com.daltatix.yhyyb.bean.GameWidgetBean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 *通知小组件定时器管理者
 */
object NotificationWidgetsTimingManager {
    /**
     * Exposes the object itself as a static field so Java code can reach it.
     */
    @JvmField
    val instance = this
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * With no replay and no buffer, emit suspends until current collectors receive the value, and
     * a collector that subscribes later misses it.
     */
    private val widgetUpdateChannel = MutableSharedFlow<Boolean>()
    private val widgetUpdateFlow: SharedFlow<Boolean> = widgetUpdateChannel.asSharedFlow()
    private val loadingChannel = MutableSharedFlow<Boolean>()
    private val loadingFlow: SharedFlow<Boolean> = loadingChannel.asSharedFlow()

    /**
     * AlarmManager matches PendingIntents by action, component and request code, not by extras, so
     * a freshly built intent cancels the one that was scheduled.
     */
    private fun cancelAlarm(type: OperationType) {
        val alarmManager = AppContext.application.getSystemService(
            StringDecoder.decode(
                ""
            )
        ) as AlarmManager
        alarmManager.cancel(createPendingIntent(type))
    }

    private fun scheduleAlarm(type: OperationType, timeMills: Long) {
        // Cancelling first leaves each OperationType with at most one pending alarm.
        cancelAlarm(type)
        val alarmManager = AppContext.application.getSystemService(
            StringDecoder.decode(
                ""
            )
        ) as AlarmManager
        val pendingIntent = createPendingIntent(type)
        // timeMills is wall-clock epoch milliseconds because of RTC_WAKEUP. From API 23 the alarm
        // fires at that exact time even in Doze; older devices use set, which may be delayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMills, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeMills, pendingIntent)
        }
    }

    private fun createPendingIntent(type: OperationType): PendingIntent {
        val context = AppContext.application
        val intent = Intent()
        intent.action = context.packageName + StringDecoder.decode("")
        intent.putExtra(
            StringDecoder.decode(
                ""
            ), type.id
        )
        intent.setClass(context, NotificationWidgetsBroadcast::class.java)
        // The request code gives each OperationType its own PendingIntent. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        val requestCode = type.requestCode
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val broadcast = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(
            broadcast,
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return broadcast
    }

    fun getLoadingFlow(): SharedFlow<Boolean> {
        return loadingFlow
    }

    fun getWidgetUpdateFlow(): SharedFlow<Boolean> {
        return widgetUpdateFlow
    }

    fun requestIfNeeded() {
        // A fetch happens only when the user is not logged in.
        if (UserSession.instance.isLoggedIn()) {
            return
        }
        requestAppWidgetNotification()
    }

    private var isRequesting = false

    fun requestAppWidgetNotification() {
        scope.launch {
            // A call made while another fetch is in flight only logs and returns; it is not
            // queued.
            if (isRequesting) {
                AppLogger2.debug(
                    StringDecoder.decode(
                        ""
                    ),
                    StringDecoder.decode(
                        ""
                    )
                )
                return@launch
            }
            isRequesting = true
            // Both callback paths resume exactly once. A failure logs the error message and yields
            // an empty list instead of throwing.
            val widgets = suspendCoroutine<List<GameWidgetBean>> {
                RewardApi.fetchGameWidget(object : ResultCallback<GameWidgetResBean?> {
                    override fun onResult(
                        success: Boolean,
                        data: GameWidgetResBean?,
                        errorCode: String?,
                        errorMessage: String?,
                    ) {
                        if (!success) {
                            Logger2.logNamedEvent(StringDecoder.decode("") + (errorMessage ?: ""))
                            it.resume(emptyList())
                            return
                        }
                        // A null response or a null voList both become an empty list.
                        val widgets = data?.voList ?: emptyList()
                        it.resume(widgets)
                    }
                })
            }
            // An empty result keeps the widgets already saved. Both flows still emit, so listeners
            // are told even after a failure.
            if (widgets?.isNotEmpty() == true) {
                UserSession.instance.saveGameWidgets(widgets)
            }
            widgetUpdateChannel.emit(true)
            loadingChannel.emit(true)
            // The guard is cleared only after both emits return, so slow collectors keep new
            // requests blocked.
            isRequesting = false
        }
    }
}
