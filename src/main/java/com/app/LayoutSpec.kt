/*
 * Builds a layout spec from JSON, made of a page config and two reset counts.
 */
package com.app

import org.json.JSONObject

data class LayoutSpec(val page: LayoutConfig, val resetCount: Int, val resetCountPerWeek: Int) {
    companion object {
        fun parse(obj: JSONObject?): LayoutSpec? {
            if (obj == null) {
                return null
            }
            // If LayoutConfig.parse returns null, a default LayoutConfig is used. Missing counts
            // read as 0.
            return LayoutSpec(
                LayoutConfig.parse(obj.optJSONObject(fi2.a(""))) ?: LayoutConfig(),
                obj.optInt(fi2.a(""), 0),
                obj.optInt(fi2.a(""), 0)
            )
        }
    }
}
