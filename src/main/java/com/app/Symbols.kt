/*
 * Holds three integer result codes, 0, 1 and 2, and two named marker objects.
 */
package com.app

@PublishedApi
internal const val RESULT_SUCCESS = 0

@PublishedApi
internal const val RESULT_FAILURE = 1

@PublishedApi
internal const val RESULT_PENDING = 2

@PublishedApi
internal val CONDITION_FALSE: Any = qv5("CONDITION_FALSE")

@PublishedApi
internal val LIST_EMPTY: Any = qv5("LIST_EMPTY")

/**
 * Returns an lv5's a when it is non-null, and otherwise casts the receiver itself to av5.
 */
@PublishedApi
internal fun Any.asNode(): av5 = (this as? lv5)?.a ?: this as av5
