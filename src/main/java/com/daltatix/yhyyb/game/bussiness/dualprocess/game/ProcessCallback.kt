/*
 * AIDL callback served to another process. It reports whether GameProcessActivity is on this
 * process's activity stack and accepts process-state updates. updateProcessState logs an analytics
 * event and stores state through setProcessFlag, and notifyActivity is not read.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.blankj.utilcode.util.ActivityUtils
import com.app.AnalyticsLogger
import com.app.IGameProcessManager
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk

class ProcessCallback : IGameProcessManager.Stub() {
    override fun isGameActivityInStack(): Boolean {
        return ActivityUtils.isActivityExistsInStack(GameProcessActivity::class.java)
    }

    override fun updateProcessState(notifyActivity: Boolean, state: Boolean) {
        AnalyticsLogger.recordEvent(StringDecoder.decode(""))
        GameBusinessGameProcessSdk.setProcessFlag(state)
    }
}
