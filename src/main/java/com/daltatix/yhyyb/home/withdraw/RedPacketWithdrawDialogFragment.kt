/*
 * Opens a web dialog for the plain withdraw flow. show fills AppConstants.WITHDRAW_URL with the
 * token, unionId and userId. It appends the red packet amount only when signAdDone is true, then
 * taskInfo and bus when non-empty. Unlike the enhanced dialog, json is not placed in the URL and
 * is only stored in the arguments. On dismissal and on amount updates, the unionId is read back
 * from the arguments and forwarded to EmbedGameManager.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.app.AppConstants
import com.app.EmbedGameManager
import com.app.StringDecoder
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment

class RedPacketWithdrawDialogFragment : WzWebDialogFragment() {

    companion object {
        fun show(
            context: Context,
            userId: String,
            unionId: String,
            signAdDone: Boolean,
            redPacketAmount: Double,
            taskInfo: String,
            bus: String,
            json: String,
            dismissListener: DialogInterface.OnDismissListener? = null
        ) {
            // 类型检测
            if (context !is FragmentActivity) {
                return
            }
            val dialog = RedPacketWithdrawDialogFragment()
            var url =
                WanUtil.format(AppConstants.WITHDRAW_URL, WanUtil.getToken(context), unionId, userId)
            if (signAdDone) {
                // The Double is concatenated with its default string form, so 2.0 appends "2.0"
                // and 1.5 appends "1.5".
                url += StringDecoder.decode("") + redPacketAmount
            }
            // The optional parts are added only when non-empty. Their order after the amount is
            // fixed by these steps.
            if (taskInfo.isNotEmpty()) {
                url = url + StringDecoder.decode("") + taskInfo
            }
            if (bus.isNotEmpty()) {
                url = url + StringDecoder.decode("") + bus
            }
            val args = Bundle()
            args.putString(StringDecoder.decode(""), url)
            args.putBoolean(StringDecoder.decode(""), true)
            args.putString(StringDecoder.decode(""), userId)
            args.putString(StringDecoder.decode(""), unionId)
            args.putBoolean(StringDecoder.decode(""), signAdDone)
            args.putString(StringDecoder.decode(""), json)
            dialog.arguments = args
            // The listener is held only in memory, so it is lost if the framework recreates the
            // fragment.
            dialog.dismissListener = dismissListener
            dialog.show(
                context.supportFragmentManager,
                RedPacketWithdrawDialogFragment::class.java.simpleName
            )
        }
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no arguments the method returns before reporting, and the caller's listener is
        // skipped too.
        val args = arguments ?: return
        val clearCount = args.getBoolean(StringDecoder.decode(""), false)
        val unionId = args.getString(StringDecoder.decode(""), "")
        // The dismissal is reported through onWithdrawDismissed, not the enhanced variant, with
        // defaults false and "" for missing keys.
        EmbedGameManager.getInstance().onWithdrawDismissed(clearCount, unionId)

        dismissListener?.onDismiss(dialog)
    }

    override fun updateRedPacketAmount(amount: Double) {
        // Without arguments there is no unionId to pair with the amount, so the update is dropped.
        val args = arguments ?: return
        val unionId = args.getString(StringDecoder.decode(""), "")
        EmbedGameManager.getInstance().updateRedPacketAmount(amount, unionId)
    }


}
