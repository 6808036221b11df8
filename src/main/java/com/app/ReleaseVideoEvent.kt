package com.app

/** Asks the short-video tab to release its player. */
class ReleaseVideoEvent
