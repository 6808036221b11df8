package com.app

import java.math.BigDecimal
import java.math.RoundingMode

/** Formats an amount for display: at most two decimals, no trailing zeros. */
object AmountFormatter {
    @JvmStatic
    fun format(value: Float): String {
        val stripped = BigDecimal(value.toString()).setScale(2, RoundingMode.DOWN).stripTrailingZeros()
        return if (stripped.scale() <= 0) stripped.toBigInteger().toString() else stripped.toPlainString()
    }

    fun formatAmount(value: Float): String = format(value)

    /** A remaining time in seconds as HH:mm:ss. */
    fun formatTtl(seconds: Long): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}

typealias MoneyFormatter = AmountFormatter
