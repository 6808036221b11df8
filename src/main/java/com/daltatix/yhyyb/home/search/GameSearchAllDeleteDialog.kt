/*
 * Shows a message with cancel and confirm buttons. onConfirm runs only on confirm; cancel just
 * closes the dialog. The private constructor leaves show as the only way in.
 */
package com.daltatix.yhyyb.home.search

import android.app.AlertDialog
import android.content.Context
import com.daltatix.yhyyb.R

/** Asks before the whole search history is deleted. */
class GameSearchAllDeleteDialog private constructor() {
    companion object {
        fun show(context: Context, onConfirm: () -> Unit) {
            AlertDialog.Builder(context)
                .setMessage(R.string.lists_delete_all_history)
                .setNegativeButton(R.string.lists_cancel, null)
                .setPositiveButton(R.string.lists_confirm) { _, _ -> onConfirm() }
                .show()
        }
    }
}
