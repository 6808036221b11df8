package com.app

// 调试字符串工具
public fun Any.classSimpleName(): String = javaClass.simpleName
public fun Any.hexAddress(): String = Integer.toHexString(System.identityHashCode(this))

// toString 出错时退回到类名加地址
internal fun Continuation<*>.coroutineToString(): String =
    if (this is ScopeCoroutine<*>) toString()
    else runCatching { "$this@${hexAddress()}" }.getOrElse { "${javaClass.name}@${hexAddress()}" }
