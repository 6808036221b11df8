package com.app

/**
 * Confirm / dismiss / cancel answer of a dialog.
 */
fun interface BaseCallback {
    fun onConfirm()

    fun onDismiss() {}

    fun onCancel() {}
}
