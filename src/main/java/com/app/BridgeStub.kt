package com.app

/**
 * The main-process bridge service's binder (GameBridgeService): it runs the game process's bridge calls on the
 * game's proxy. [Base] also serves the game side's [IRemoteGameService] names.
 */
interface BridgeStub {
    fun call(p0: String?, p1: String?, p2: String?, p3: ProgressCallback?)
    fun scheduleStartLoadGame(p0: String?)
    fun callSync(p0: String?, p1: String?, p2: String?): String?
    fun hasScope(p0: String?): Boolean
    fun showErrorView(p0: String?)
    fun hideErrorView(p0: String?)

    abstract class Base : IRemoteGameService.Stub(), BridgeStub {
        override fun isGameBound(gameId: String?) = hasScope(gameId)
        override fun attachGame(gameId: String?) = scheduleStartLoadGame(gameId)
        override fun syncGame(gameId: String?) = showErrorView(gameId)
        override fun detachGame(gameId: String?) = hideErrorView(gameId)
        override fun invokeSync(gameId: String?, method: String?, params: String?) = callSync(gameId, method, params)
        override fun call(gameId: String?, method: String?, params: String?, callback: RemoteCallback?) =
            call(gameId, method, params, callback as? ProgressCallback)
    }
}
