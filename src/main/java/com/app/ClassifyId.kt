/*
 * Wraps a Long classify id in its own data class type.
 */
package com.app

data class ClassifyId(val classifyId: Long)
