package com.app

import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents a Bonus with various configurations parsed from JSON.
 * Contains nested data classes for specific bonus types like Rank, Task, or SpeedPass.
 * Holds metadata about priority, enabling state, and levels.
 */
data class Bonus(
    val priority: Int = 0,
    val timeoutMillis: Long = 5000L,
    val enabled: Int = 0,
    val limit: Int? = null,
    val speedPass: SpeedPassInfo? = null,
    val rank: RankInfo? = null,
    val task: TaskInfo? = null,
    val level: Int = 1,
    val tag: String = "",
    var active: Boolean = false
) {
    val isActive: Boolean get() = active

    /**
     * Nested data class containing rank-specific information.
     */
    data class RankInfo(
        val rank: Int? = null,
        val time: Long = 0L
    ) {
        override fun toString(): String = "${StringDecoder.decode("")}$rank${StringDecoder.decode("")}$time"

        companion object {
            fun fromJson(json: JSONObject?): RankInfo? {
                if (json == null) return null
                return RankInfo(
                    rank = if (!json.isNull(StringDecoder.decode("")))
                        json.optInt(StringDecoder.decode(""), -1)
                    else
                        null,
                    time = json.optLong(StringDecoder.decode(""), 0L)
                )
            }
        }
    }

    /**
     * Nested data class containing task-specific information.
     */
    data class TaskInfo(
        val id: Long = -1L,
        val taskValue: String = "",
        val time: Long = 0L
    ) {
        override fun toString(): String = "${StringDecoder.decode("")}$id${StringDecoder.decode("")}$taskValue${StringDecoder.decode("")}$time"

        companion object {
            fun fromJson(json: JSONObject?): TaskInfo? {
                if (json == null) return null
                return TaskInfo(
                    id = json.optLong(StringDecoder.decode(""), -1),
                    taskValue = json.optString(StringDecoder.decode(""), ""),
                    time = json.optLong(StringDecoder.decode(""), 0L)
                )
            }
        }
    }

    /**
     * Nested data class containing speed pass rules and values.
     * Provides a method to parse the task value string into a JSONArray.
     */
    data class SpeedPassInfo(
        val speedPassTaskValue: String = "",
        val rule: String = ""
    ) {
        /**
         * Parses the task value as a JSON array; returns null if it is not valid JSON.
         */
        fun parseSpeedPassArray(): JSONArray? {
            return try {
                JSONArray(speedPassTaskValue)
            } catch (e: Exception) {
                null
            }
        }

        override fun toString(): String = "${StringDecoder.decode("")}$speedPassTaskValue${StringDecoder.decode("")}$rule"

        companion object {
            fun fromJson(json: JSONObject?): SpeedPassInfo? {
                if (json == null) return null
                return SpeedPassInfo(
                    speedPassTaskValue = json.optString(StringDecoder.decode(""), ""),
                    rule = json.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }

    /**
     * Returns true if the bonus is marked as level 1.
     */
    val isFirstLevel: Boolean
        get() = level == 1

    /**
     * Returns true if the bonus is enabled.
     */
    val isEnabled: Boolean
        get() = enabled == 1

    /**
     * Returns true if the bonus has high priority.
     */
    val isHighPriority: Boolean
        get() = priority == 1

    override fun toString(): String =
        "${StringDecoder.decode("")}$priority${StringDecoder.decode("")}$timeoutMillis${StringDecoder.decode("")}$enabled${StringDecoder.decode("")}$limit${StringDecoder.decode("")}$speedPass${StringDecoder.decode("")}$rank${StringDecoder.decode("")}$task${StringDecoder.decode("")}$level${StringDecoder.decode("")}$tag${StringDecoder.decode("")}$active"

    companion object {
        fun fromJson(json: JSONObject?): Bonus? {
            if (json == null) {
                return null
            }

            val level = json.optInt(StringDecoder.decode(""), 1)

            return Bonus(
                priority = json.optInt(StringDecoder.decode(""), 0),
                timeoutMillis = json.optLong(StringDecoder.decode(""), 5000L),
                enabled = json.optInt(StringDecoder.decode(""), 0),
                limit = if (json.isNull(StringDecoder.decode(""))) null else json.optInt(StringDecoder.decode(""), -1),
                speedPass = SpeedPassInfo.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                rank = RankInfo.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                task = TaskInfo.fromJson(json.optJSONObject(StringDecoder.decode(""))),
                level = level,
                tag = json.optString(StringDecoder.decode(""), "")
            )
        }
    }
}
