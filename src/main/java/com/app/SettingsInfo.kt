/*
 * Immutable settings value whose two fields default to off and zero.
 */
package com.app

data class SettingsInfo(
    val showCursor: Boolean = false,
    val gearOneWithdrawCount: Int = 0
)
