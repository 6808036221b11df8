package com.app

/** The state of the red-packet float that the host is told about (AdProvider.reportRedPacket). */
sealed class UiState {
    data class Content(
        val showTips: Boolean = false,
        val tips: String = "",
        val amountValue: Double = 0.0,
        val taskId: Int = 0,
        val level: Int = 0,
        val count: Int = 0,
        val isFirst: Boolean = false,
        val bonus: String = "",
        val flag: String = ""
    ) : UiState()
}
