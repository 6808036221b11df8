package com.app

import org.greenrobot.eventbus.EventBus

/** Another name of greenrobot's default [EventBus]. */
object AppEventBus {
    @JvmStatic fun getInstance(): EventBus = EventBus.getDefault()
}
