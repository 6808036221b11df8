package com.app

/** Event-bus event: the app came to the foreground on the home screen; HomeActivity runs the hot-start pops. */
class HomeEvent
