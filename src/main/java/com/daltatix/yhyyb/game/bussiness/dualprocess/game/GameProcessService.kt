/*
 * Serves an AIDL binder through which another process asks whether a Koin scope with a given id is
 * alive in this one. onStartCommand only forwards to the analytics helper. It returns
 * START_NOT_STICKY, so the system does not recreate the service on its own after killing it.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.app.IGameProcessService
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.koin.android.ext.android.getKoin

class GameProcessService : Service() {

    // Reports whether a Koin scope with the given id is alive in this process
    private val binder = object : IGameProcessService.Stub() {
        override fun hasScope(scopeId: String?): Boolean {
            return if (scopeId == null) {
                false
            } else getKoin().getScopeOrNull(scopeId) != null
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        return START_NOT_STICKY
    }
}
