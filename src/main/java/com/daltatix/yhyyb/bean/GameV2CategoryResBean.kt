/*
 * Wraps the list of category tabs, each a GameV2CategoryBean, and defaults to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2CategoryResBean(
    val tabList: List<GameV2CategoryBean> = emptyList()
)
