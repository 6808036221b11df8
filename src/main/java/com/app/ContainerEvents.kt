package com.app

/** EventBus events of the game container. */
class AppFrontEvent

class AppBackEvent

data class SwitchGameEvent(val productId: String, val name: String)

class VipChangeEvent

data class GameCacheClearedEvent(val gameId: String, val gameName: String)
