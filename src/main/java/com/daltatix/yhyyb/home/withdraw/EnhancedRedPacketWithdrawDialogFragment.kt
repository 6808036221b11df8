/*
 * Opens a web dialog for the enhanced withdraw flow. show builds a URL from
 * AppConstants.WITHDRAW_URL filled with the token, unionId and userId. It appends the URL-encoded
 * json, then taskInfo and bus when non-empty, and an extra suffix when a channel check passes. The
 * URL and the caller's values go into the arguments. On dismissal, values are read back from those
 * arguments and reported to EmbedGameManager before the caller's listener runs.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.app.AppConstants
import com.app.EmbedGameManager
import com.app.ChannelConfig
import com.app.StringDecoder
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment
import java.net.URLEncoder

class EnhancedRedPacketWithdrawDialogFragment : WzWebDialogFragment() {
    companion object {
        fun show(
            context: Context,
            userId: String,
            unionId: String,
            signAdDone: Boolean,
            taskInfo: String,
            bus: String,
            json: String,
            dismissListener : DialogInterface.OnDismissListener? = null
        ) {
            // 类型检测
            if (context !is FragmentActivity) {
                return
            }
            val dialog = EnhancedRedPacketWithdrawDialogFragment()
            val urlBuilder = StringBuilder(
                WanUtil.format(AppConstants.WITHDRAW_URL,
                    WanUtil.getToken(context), unionId, userId)
            )
            var encode = json
            try {
                // On an encoding failure the unencoded json is appended instead, so the request
                // still goes out with the payload.
                encode = URLEncoder.encode(json, StringDecoder.decode(""))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            urlBuilder.append(StringDecoder.decode("")).append(encode)

            // Empty taskInfo or bus values are skipped entirely, separator included.
            if (taskInfo.isNotEmpty()) {
                urlBuilder.append(StringDecoder.decode("")).append(taskInfo)
            }
            if (bus.isNotEmpty()) {
                urlBuilder.append(StringDecoder.decode("")).append(bus)
            }
            // 增强版提现，仅限签到过
            if (ChannelConfig.matches(
                    StringDecoder.decode(""), StringDecoder.decode("")
                ) && signAdDone
            ) {
                // This suffix needs both conditions. A matching channel with signAdDone false gets
                // the plain withdraw URL.
                urlBuilder.append(StringDecoder.decode(""))
            }
            val args = Bundle()
            args.putString(
                StringDecoder.decode(""),
                urlBuilder.toString()
            )
            args.putBoolean(StringDecoder.decode(""), true)
            args.putString(StringDecoder.decode(""), userId)
            args.putString(StringDecoder.decode(""), unionId)
            args.putBoolean(StringDecoder.decode(""), signAdDone)
            args.putString(StringDecoder.decode(""), json)
            dialog.arguments = args
            // This field is not saved in the arguments, so a recreated fragment has no listener.
            dialog.dismissListener = dismissListener
            dialog.show(
                context.supportFragmentManager,
                EnhancedRedPacketWithdrawDialogFragment::class.java.getSimpleName()
            )
        }
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Without arguments the method returns early, so neither EmbedGameManager nor
        // dismissListener is notified.
        val args = arguments ?: return
        // If a key is missing, the defaults false and "" are passed on to the manager.
        val clearCount = args.getBoolean(StringDecoder.decode(""), false)
        val unionId = args.getString(StringDecoder.decode(""), "")
        val embedGameManager = EmbedGameManager.getInstance()
        // The manager hears about the dismissal before the caller's listener does.
        embedGameManager.onEnhancedWithdrawDismissed(clearCount, unionId)

        dismissListener?.onDismiss(dialog)
    }
}
