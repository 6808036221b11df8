package com.app

import org.koin.core.qualifier.StringQualifier

/** The qualifier of the game container's Koin scope (Koin's named). */
object ScopeQualifiers {
    fun named(name: String): StringQualifier = org.koin.core.qualifier.named(name)
}
