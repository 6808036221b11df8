package com.app

/** Posted on the EventBus when an interstitial ad opens (isShowing = true) or closes. */
data class InsertShowEvent(val isShowing: Boolean)
