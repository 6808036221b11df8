package com.daltatix.yhyyb.utils

import kotlinx.serialization.json.Json

object KotlinxSerializationUtils {
    val json =
        Json {
            ignoreUnknownKeys = true // 忽略 JSON 数据中存在但 data class 中未定义的键
            isLenient = true // 允许解析一些不符合标准 JSON 规范的数据
        }
}
