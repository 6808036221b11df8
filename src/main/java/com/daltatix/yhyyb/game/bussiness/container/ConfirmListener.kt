/*
 * Dialog callback that, on confirm, submits the game's name through ApiClient2.submitFlagList. On
 * a successful reply it clears the local MMKV store and posts GameCacheClearedEvent, and on either
 * outcome it then loads the game. Cancel loads the game straight away. The handled flag limits
 * loading to one time per listener, whichever of cancel or the server reply comes first.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.ToastUtils
import com.app.AdTracker
import com.app.ApiClient2
import com.app.BaseCallback
import com.app.EventTracker2
import com.app.GameCacheClearedEvent
import com.app.GameLogger
import com.app.MmkvHolder
import com.app.SessionConfig2
import com.app.StringDecoder
import org.greenrobot.eventbus.EventBus
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject

class ConfirmListener(
    private val logger: GameLogger?,
    private val session: SessionConfig2,
    private val proxy: GameContainerBridgeInterfaceProxy,
    val channelConfig: com.lanmelor.Timing.ChannelConfig
) : BaseCallback {

    /**
     * Set by whichever comes first, onCancel or the submit reply; the later one returns early, so
     * loadGameOf runs once.
     */
    private var handled = false

    override fun onCancel() {
        super.onCancel()
        if (handled) return
        handled = true
        logger?.d(StringDecoder.decode(""))
        GameContainerBridgeInterfaceProxy.loadGameOf(proxy, session, channelConfig)
    }

    override fun onConfirm() {
        logger?.d(StringDecoder.decode(""))
        AdTracker.start()
        ApiClient2.submitFlagList(listOf(session.name), true, object : ApiClient2.ApiCallback<Boolean> {
            override fun onResult(
                isSuccess: Boolean,
                data: Boolean?,
                code: String?,
                message: String?
            ) {
                // If the user already cancelled, the late reply is ignored entirely, including
                // AdTracker.finish and the store clear.
                if (handled) return
                handled = true
                AdTracker.finish()
                if (isSuccess) {
                    MmkvHolder.obtain(GameBusinessSdk.application, session.name, StringDecoder.decode(""))
                        .clear()
                    // 通知游戏缓存已清除
                    EventBus.getDefault().post(GameCacheClearedEvent(session.name, session.label))
                    ToastUtils.showShort(StringDecoder.decode(""))
                    logger?.d(StringDecoder.decode(""))
                } else {
                    ToastUtils.showShort(StringDecoder.decode(""))
                    logger?.d("${StringDecoder.decode("")}$code $message")
                }
                GameContainerBridgeInterfaceProxy.loadGameOf(proxy, session, channelConfig)
            }
        })
        // Tracked right after the request is sent, not in the reply, so every confirm is recorded
        // regardless of outcome.
        EventTracker2.track(
            StringDecoder.decode(""), JSONObject()
                .put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                .put(
                    StringDecoder.decode(""),
                    session.name
                )
                .put(
                    StringDecoder.decode(""),
                    session.label
                )
        )
    }

    override fun onDismiss() {
    }
}
