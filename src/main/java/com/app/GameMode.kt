package com.app

/** How the game page renders, reported with finishGameLaunch: the system WebView, or the X5 core of a version. */
sealed class GameMode(val type: String, val modeValue: String) {
    object Default : GameMode(StringDecoder.decode(""), "")

    class Tbs(version: String) : GameMode(StringDecoder.decode(""), version)
}
