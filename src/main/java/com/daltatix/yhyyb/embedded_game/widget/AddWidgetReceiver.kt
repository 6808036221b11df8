/*
 * Handles the callback broadcast sent after a request to add a home-screen widget or shortcut. The
 * request code in the intent selects the case. A game entry inserts a widget record and may post a
 * DesktopWidgetEvent. A game shortcut builds ShortcutInfo JSON from bundle fields and stores it
 * with the record. Both cases send analytics events. For the welfare center the receiver only
 * shows a toast. The companion keys must match those used when the add request was built.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.app.AppLogger2
import com.app.DesktopWidgetEvent
import com.app.Logger2
import com.app.ShortcutInfo
import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.greenrobot.eventbus.EventBus

class AddWidgetReceiver : BroadcastReceiver() {
    companion object {
        /**
         * These keys are static fields so Java code that builds the request intent can use them.
         */
        @JvmField
        val EXTRA_REQUEST_CODE = StringDecoder.decode("")
        @JvmField
        val EXTRA_BUNDLE = StringDecoder.decode("")
        @JvmField
        val ACTION_ADD_WIDGET = StringDecoder.decode(
            ""
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // The null check comes after tracking, so even a null broadcast is reported.
        if (context == null || intent == null) return
        // 添加组件异步回调
        if (intent.action == ACTION_ADD_WIDGET) {
            // 解析请求码
            val requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
            // 系统分配的随机值，不能使用类型或请求码来标识 widgetId
            var widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
            // Request code and widget id are logged before branching, so codes that match no
            // branch still appear in logs.
            AppLogger2.debug(
                StringDecoder.decode(""),
                StringDecoder.decode("") + requestCode + StringDecoder.decode("") + widgetId
            )
            // A missing request code reads as 0. A code matching none of the three branches has no
            // effect beyond the log.
            if (requestCode == AddWidgetRequestCode.GAME_ENTRY.code) {
                // 游戏入口
                ToastUtils.showShort(StringDecoder.decode(""))
                // The record is inserted whether or not a bundle came with the intent; only the
                // event needs the bundle.
                GameAppWidgetManager.insertWidgetRecord(widgetId, AddWidgetRequestCode.GAME_ENTRY.code)
                val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
                if (bundle != null) {
                    val content = bundle.getString(StringDecoder.decode(""))
                    // A missing content string is posted as "", so subscribers never receive null.
                    EventBus.getDefault().post(DesktopWidgetEvent(true, content ?: ""))
                }
                Logger2.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            } else if (requestCode == AddWidgetRequestCode.GAME_SHORT_CUT.code) {
                // 游戏快捷方式
                ToastUtils.showShort(StringDecoder.decode(""))
                // 解析携带数据
                val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
                // Without a bundle, the shortcut case shows only the toast and inserts no record.
                if (bundle != null) {
                    // 游戏id
                    val gameId = bundle.getString(StringDecoder.decode("")) ?: ""
                    // 游戏名称
                    val gameName = bundle.getString(StringDecoder.decode("")) ?: ""
                    // 图标
                    val icon = bundle.getString(StringDecoder.decode("")) ?: ""
                    // 游戏链接
                    val link = bundle.getString(StringDecoder.decode("")) ?: ""
                    // 解析小部件需要的数据信息
                    val shortcutContent = GsonUtils.toJson(ShortcutInfo(gameId, icon, gameName, link))
                    // The stored content is ShortcutInfo serialized to JSON. Each missing bundle
                    // field becomes "", e.g. a bundle holding only a game name stores empty id,
                    // icon and link.
                    GameAppWidgetManager.insertWidgetRecord(
                        widgetId,
                        AddWidgetRequestCode.GAME_SHORT_CUT.code,
                        gameName,
                        shortcutContent
                    )
                    Logger2.newEvent(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), gameName)
                        .putString(StringDecoder.decode(""), icon)
                        .putString(StringDecoder.decode(""), gameName)
                        .putString(StringDecoder.decode(""), icon)
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                    Logger2.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                }
            } else if (requestCode == AddWidgetRequestCode.WELFARE_CENTER.code) {
                // 福利中心
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
    }
}
