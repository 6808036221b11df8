package com.app

/** Other names the app uses for the ad layer's types. */
typealias AdInstance = AdObject
typealias AdShowInfo = AdInfo
typealias SplashAdParams = AdEventListener
typealias AdLog = Logger
typealias AdLogger = Logger
