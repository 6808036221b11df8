package com.app

/** Told when the X5 core has finished initialising (GameBusinessSdk status listeners). */
interface InitListener {
    fun onInitFinished(forceUsePlatformWebView: Boolean, initRemoteResidualServer: Boolean)
}
