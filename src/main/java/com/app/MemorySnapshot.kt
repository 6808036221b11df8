package com.app

/** One reading of MemoryMonitor: this process's PSS parts (KB) and the system's memory (bytes). */
data class MemorySnapshot(
    val totalPssKB: Int,
    val dalvikPssKB: Int,
    val nativePssKB: Int,
    val otherPssKB: Int,
    val systemTotalBytes: Long,
    val systemAvailBytes: Long,
    val systemThresholdBytes: Long,
    val isLowMemory: Boolean
)
