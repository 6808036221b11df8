package com.app

/** Where a floating entry stands (left/top margins and size), so that a dialog can fly to or from it. */
data class DialogTranslateData(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
)
