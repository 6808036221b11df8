/*
 * Plugs the null-stripping deserializer into Gson, wrapping it in a tree adapter for any requested
 * type.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken

class GsonExcludeNullFactory(originGson: Gson) : TypeAdapterFactory {
    private val gson: Gson = originGson
    private val adapter: GsonExcludeNullAdapter = GsonExcludeNullAdapter(originGson)

    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T?>?): TypeAdapter<T?>? {
        // The adapter is built with the Gson given to the constructor, not the gson argument
        // passed by Gson.
        return TreeTypeAdapter.newFactoryWithMatchRawType(type, adapter).create(this.gson, type)
    }
}
