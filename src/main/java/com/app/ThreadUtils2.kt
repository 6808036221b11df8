package com.app

import com.blankj.utilcode.util.ThreadUtils

/** Runs the given work on the main thread. */
object ThreadUtils2 {
    @JvmStatic
    fun run(runnable: Runnable) = ThreadUtils.runOnUiThread(runnable)
}
