package com.app

/** One memory reading of the game page, as MemoryMonitorReporter reports it. */
data class MemoryInfo(
    val usedMemory: Long,
    val nativeHeap: Long,
    val javaHeap: Long,
    val graphicsMemory: Long,
    val threadCount: Int,
    val gcCount: Int,
    val cpuUsage: Double,
    val frameDrops: Int
)
