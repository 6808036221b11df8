package com.app

import org.greenrobot.eventbus.EventBus

/** Another name of greenrobot's default [EventBus]. */
object MessageBus {
    @JvmStatic fun getDefault(): EventBus = EventBus.getDefault()
}
