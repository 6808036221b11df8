/*
 * A placeholder activity with no UI: it calls super.onCreate as Activity requires, then finishes
 * at once, so launching it shows nothing.
 */
package com.daltatix.yhyyb.embedded_game.shortcut

import android.app.Activity
import android.os.Bundle

/**
 * 固定快捷方式所挂靠的占位 Activity（无图标、不显示界面），被打开时直接结束。
 */
class ShortcutsNullIconActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
