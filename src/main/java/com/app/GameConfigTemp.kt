package com.app

// TEMP placeholders of w-game's game request (SessionConfig2 = Timing = GameConfig) and web request call names.
typealias GameConfig = com.lanmelor.Timing

interface WebRequest
