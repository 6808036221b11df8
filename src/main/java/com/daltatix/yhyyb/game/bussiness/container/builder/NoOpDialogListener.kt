/*
 * BaseCallback that ignores both dismiss and confirm; onCancel keeps whatever default the
 * interface provides.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.app.BaseCallback

/*========================================================
    空回调
==========================================================*/

internal class NoOpDialogListener : BaseCallback {
    override fun onDismiss() {

    }

    override fun onConfirm() {

    }
}
