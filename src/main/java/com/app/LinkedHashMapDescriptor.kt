/*
 * Map descriptor named kotlin.collections.LinkedHashMap, built from the given key and value
 * descriptors.
 */
package com.app

internal class LinkedHashMapDescriptor(keyDesc: by5, valueDesc: by5) :
    i06("kotlin.collections.LinkedHashMap", keyDesc, valueDesc)
