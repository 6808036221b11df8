/*
 * Pairs a GameIntentionBean with a mutable on/off flag that starts off.
 */
package com.app

data class FlaggedItem(
    val item: GameIntentionBean,
    var enabled: Boolean = false
)
