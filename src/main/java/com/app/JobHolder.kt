/*
 * Exposes an optional job handle and whether its holder is active.
 */
package com.app

interface JobHolder {
    fun getJob(): JobHandle?
    fun isActive(): Boolean
}
