/*
 * Pairs a cash amount with a red bag count, and both default to zero.
 */
package com.app

data class RewardAmount(
    val cashAmount: Double = 0.0,
    val redBagAmount: Int = 0
)
