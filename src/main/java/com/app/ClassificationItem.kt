package com.app

import com.daltatix.yhyyb.bean.GameV2ClassificationBean

/** A category of the classification tab's side list, and whether it is the one shown. */
class ClassificationItem(val bean: GameV2ClassificationBean, var isSelected: Boolean)

typealias GameClassificationItem = ClassificationItem
