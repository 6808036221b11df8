package com.app

/**
 * The main-process bridge service's binder (GameBridgeService): it runs the game process's bridge calls on the
 * game's proxy. [Base] also serves the game side's [IRemoteGameService] names.
 */
interface BridgeStub {
    fun call(scopeId: String?, methodName: String?, requestJson: String?, callback: ProgressCallback?)
    fun scheduleStartLoadGame(scopeId: String?)
    fun callSync(scopeId: String?, methodName: String?, requestJson: String?): String?
    fun hasScope(scopeId: String?): Boolean
    fun showErrorView(scopeId: String?)
    fun hideErrorView(scopeId: String?)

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
