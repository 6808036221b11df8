/*
 * Callback that takes a MemoryInfo sample and a Long stm and sends them as one analytics event,
 * together with the current game's name and label.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.app.EventTracker2
import com.app.MemoryInfo
import com.app.StringDecoder
import org.json.JSONObject

/**
 * 游戏内存监控数据上报
 */
class MemoryMonitorReporter(
    private val proxy: GameContainerBridgeInterfaceProxy
) : (MemoryInfo, Long) -> Unit {
    override fun invoke(memoryInfo: MemoryInfo, stm: Long) {
        EventTracker2.track(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(StringDecoder.decode(""), memoryInfo.usedMemory)
                put(StringDecoder.decode(""), memoryInfo.nativeHeap)
                put(StringDecoder.decode(""), memoryInfo.javaHeap)
                put(StringDecoder.decode(""), memoryInfo.graphicsMemory)
                put(StringDecoder.decode(""), memoryInfo.threadCount)
                put(StringDecoder.decode(""), memoryInfo.gcCount)
                put(StringDecoder.decode(""), memoryInfo.cpuUsage)
                put(StringDecoder.decode(""), memoryInfo.frameDrops)
                put(StringDecoder.decode(""), stm)
                // When no game is current, the name and label are sent as empty strings rather
                // than left out.
                put(StringDecoder.decode(""), proxy.getCurGame()?.name ?: "")
                put(StringDecoder.decode(""), proxy.getCurGame()?.label ?: "")
            }
        )
    }
}
