package com.app

data class FlaggedItem(
    val item: ItemData,
    var enabled: Boolean = false
)
