package com.app

/**
 * How the game page ended its launch (the page's finishGameLaunch): a plain launch, or an error with its code and message.
 * The fragments and the proxy name it [LaunchState], [LaunchInfo] and [GameLaunchResult].
 */
sealed class LaunchResult(val code: String, val message: String) {
    class Default(code: String, message: String) : LaunchResult(code, message) {
        companion object {
            @JvmField
            val EMPTY = Default("", "")
        }
    }

    class Error(code: String, message: String) : LaunchResult(code, message)

    companion object {
        @JvmStatic
        fun create(code: String, message: String): LaunchResult = Error(code, message)
    }
}

typealias LaunchState = LaunchResult

typealias LaunchInfo = LaunchResult

typealias GameLaunchResult = LaunchResult
