package com.app

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of a multi-type list (BRVAH's MultiItemEntity); its item type picks the row's layout or provider. */
interface ListItem : MultiItemEntity

/** The same role under the names the game lists use. */
typealias GameListItem = ListItem

/** The "more games" header row that follows the end of a category's own pages. */
class HeaderItem : ListItem {
    override val itemType: Int
        get() = 1
}
