/*
 * Repeatedly samples this process's memory use and the device's overall memory state on a
 * coroutine, passing each sample and the elapsed time to an optional listener. start launches a
 * loop in the supplied scope that builds a snapshot, counts the tick, calls the listener and then
 * waits one interval, while stop cancels that loop. Each snapshot merges per-process PSS figures
 * with system-wide figures, falling back to zero or false when either source is unavailable.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.app.ActivityManager
import android.os.Debug
import android.os.Process
import com.app.MemorySnapshot
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MemoryMonitor(private val scope: CoroutineScope) {

    /**
     * Holds the running loop so that calling start again cancels the old loop before launching a
     * new one.
     */
    private var job: Job? = null
    /**
     * Counts snapshots over the monitor's whole life, since stop never resets it, so elapsed times
     * after a restart continue from the earlier count.
     */
    private var tickCount: Int = 0
    private var intervalMs: Long = 1000L

    /**
     * Invoked from the loop on the scope's dispatcher, with the snapshot and the elapsed
     * milliseconds.
     */
    var listener: ((MemorySnapshot, Long) -> Unit)? = null

    private fun buildSnapshot(): MemorySnapshot {
        val processMem = readProcessMemory()
        val systemMem = readMemoryInfo()
        return MemorySnapshot(
            totalPssKB = processMem?.totalPss ?: 0,
            dalvikPssKB = processMem?.dalvikPss ?: 0,
            nativePssKB = processMem?.nativePss ?: 0,
            otherPssKB = processMem?.otherPss ?: 0,
            systemTotalBytes = systemMem?.totalMem ?: 0,
            systemAvailBytes = systemMem?.availMem ?: 0,
            systemThresholdBytes = systemMem?.threshold ?: 0,
            isLowMemory = systemMem?.lowMemory ?: false,
        )
    }

    private fun readProcessMemory(): Debug.MemoryInfo? {
        val am = GameBusinessSdk.application.getSystemService(StringDecoder.decode("")) as? ActivityManager
            ?: return null
        val arr = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
        // Takes the entry for the single pid requested, and an empty array yields null, which
        // buildSnapshot turns into zero PSS values.
        return arr.takeIf { it.isNotEmpty() }?.get(0)
    }

    private fun readMemoryInfo(): ActivityManager.MemoryInfo? {
        val am = GameBusinessSdk.application.getSystemService(StringDecoder.decode("")) as? ActivityManager
            ?: return null
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info
    }

    fun start(intervalMs: Long = 1000L) {
        this.intervalMs = intervalMs
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                val snapshot = buildSnapshot()
                tickCount++
                listener?.invoke(snapshot, intervalMs * tickCount)
                delay(intervalMs)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
