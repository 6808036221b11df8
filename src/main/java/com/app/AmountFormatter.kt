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
}
