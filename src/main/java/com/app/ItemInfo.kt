package com.app

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the red-packet sidebar; its type picks the row's layout. */
open class ItemInfo(val type: Int) : MultiItemEntity {
    override val itemType: Int get() = type
}
