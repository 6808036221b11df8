/*
 * Sealed kind whose only two variants are the ListKind and MapKind singletons.
 */
package com.app

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
public sealed class SerialKindBase private constructor() : dy5() {
    public object ListKind : SerialKindBase()
    public object MapKind : SerialKindBase()
}
