package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The game process's manager service: the main process binds it (GameBridgeServiceController) to ask whether the game activity runs and to push the X5 core status. */
class GameProcessManagerService : Service() {
    private val binder = ProcessCallback()

    override fun onBind(intent: Intent?): IBinder = binder
}
