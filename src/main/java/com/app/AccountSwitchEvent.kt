package com.app

/** Event-bus event: the account [loginId] was switched to; HomeActivity goes back to its tab and reports it. */
class AccountSwitchEvent(@JvmField val loginId: String)
