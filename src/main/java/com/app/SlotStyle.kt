/*
 * Both classes hold the map that toMap builds from the given object.
 */
package com.app

import org.json.JSONObject

/** 槽位样式与附加数据 (GameSlotConfig.style / extra): kept whole, compared by value */
data class SlotStyle(val values: Map<String, Any?> = emptyMap()) {
    companion object {
        /**
         * Takes a non-null object, so callers must check for an absent style before calling.
         */
        fun parse(o: JSONObject): SlotStyle = SlotStyle(o.toMap())
    }
}

data class SlotExtra(val values: Map<String, Any?> = emptyMap()) {
    companion object {
        fun parse(o: JSONObject): SlotExtra = SlotExtra(o.toMap())
    }
}
