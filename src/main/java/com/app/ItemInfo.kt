package com.app

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One row of the sidebar's multi-type list; its type picks the row's layout. */
open class ItemInfo(private val type: Int) : MultiItemEntity {
    override val itemType: Int get() = type
}
