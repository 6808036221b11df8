/*
 * Strips JSON nulls from a parsed tree before Gson maps it to the target type. It walks objects
 * and arrays recursively, drops null members and null elements at every depth, then hands the
 * cleaned tree back to the wrapped Gson. The input tree is changed in place.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.LinkedList

class GsonExcludeNullAdapter(private val gson: Gson) : JsonDeserializer<Any> {
    private fun removeNullsFromObject(jsonObject: JsonObject) {
        // Keys are collected first and removed after the loop, because removing from the object
        // while iterating its key set would disturb the iteration.
        val keysToRemove = mutableListOf<String>()
        for (key in jsonObject.keySet()) {
            val value = jsonObject[key]
            if (value.isJsonNull) {
                keysToRemove.add(key)
            } else if (value.isJsonObject) {
                removeNullsFromObject(value.asJsonObject)
            } else if (value.isJsonArray) {
                removeNullsFromArray(value.asJsonArray)
            }
        }
        for (key in keysToRemove) {
            jsonObject.remove(key)
        }
    }

    private fun removeNullsFromArray(array: JsonArray) {
        // addFirst keeps indices in descending order, e.g. nulls at 1 and 3 give [3, 1].
        val indicesToRemove = LinkedList<Int>()
        array.forEachIndexed { i, item ->
            if (item.isJsonNull) {
                indicesToRemove.addFirst(i)
            } else if (item.isJsonObject) {
                removeNullsFromObject(item.asJsonObject)
            } else if (item.isJsonArray) {
                removeNullsFromArray(item.asJsonArray)
            }
        }
        // Removing the highest index first keeps the lower collected indices pointing at the same
        // elements; ascending removal would shift them.
        for (i in indicesToRemove) {
            array.remove(i)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any {
        var jsonPreProcessed: JsonElement? = json
        // Primitives, JSON null and a null argument pass through unchanged to Gson.
        when {
            jsonPreProcessed?.isJsonObject == true -> {
                val jsonObject: JsonObject = jsonPreProcessed.asJsonObject
                removeNullsFromObject(jsonObject)
                jsonPreProcessed = jsonObject // JsonObject extends JsonElement
            }

            jsonPreProcessed?.isJsonArray == true -> {
                val jsonArray: JsonArray = jsonPreProcessed.asJsonArray
                removeNullsFromArray(jsonArray)
                jsonPreProcessed = jsonArray // JsonArray extends JsonElement
            }
        }
        // Let Gson continue to deserialize the object after preprocessing
        return gson.fromJson(jsonPreProcessed, typeOfT)
    }
}
