package com.app

import org.greenrobot.eventbus.EventBus

/** Another name of greenrobot's default [EventBus]. */
object EventDispatcher {
    @JvmStatic fun getDefault(): EventBus = EventBus.getDefault()
    @JvmStatic fun getInstance(): EventBus = EventBus.getDefault()
}
