package com.app

/** Event-bus event: HomeActivity switches to the tab with the id [tab]. */
class SwitchTabEvent(@JvmField val tab: String)
