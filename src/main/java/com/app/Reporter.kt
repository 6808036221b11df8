package com.app

/** Another name of [EventTracker2]: the permission answers are reported through it. */
typealias Reporter = EventTracker2
