/*
 * Wraps the category list, which is empty when none is supplied.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationResBean(
    val categoryList: List<GameV2ClassificationBean> = emptyList<GameV2ClassificationBean>()
)
