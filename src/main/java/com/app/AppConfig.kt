package com.app

import com.yao.guang.SceneSdk

/** The app's run mode, as the SDK's config (sent with device activation) gives it; "" when it gives none. */
object AppConfig {
    @JvmStatic
    fun getMode(): String = SceneSdk.getConfigString("mode")
}
