/*
 * Dialog callback that decides whether a game's stored data is wiped before it loads. Cancel loads
 * the game directly, confirm clears the game's MMKV store and posts GameCacheClearedEvent first,
 * and dismiss loads nothing.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.app.BaseCallback
import com.app.GameCacheClearedEvent
import com.app.MmkvHolder
import com.app.SessionConfig2
import com.app.StringDecoder
import org.greenrobot.eventbus.EventBus
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

class CacheClearListener(
    private val session: SessionConfig2,
    private val proxy: GameContainerBridgeInterfaceProxy,
    val channelConfig: com.lanmelor.Timing.ChannelConfig
) :
    BaseCallback {
    override fun onCancel() {
        super.onCancel()
        GameContainerBridgeInterfaceProxy.loadGameOf(proxy, session, channelConfig)
    }

    override fun onConfirm() {
        // The store is keyed by session.name, so only this game's data is cleared, and this
        // happens before loadGameOf runs.
        MmkvHolder.obtain(GameBusinessSdk.application, session.name, StringDecoder.decode(""))
            .clear()
        // 通知游戏缓存已清除
        EventBus.getDefault().post(GameCacheClearedEvent(session.name, session.label))
        GameContainerBridgeInterfaceProxy.loadGameOf(proxy, session, channelConfig)
    }

    override fun onDismiss() {
    }
}
