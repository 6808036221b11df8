package com.app

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.daltatix.yhyyb.bean.GameV2Bean

/** A row of a multi-type list (BRVAH's MultiItemEntity); its item type picks the row's layout or provider. */
interface ListItem : MultiItemEntity

/** The same role under the names the game lists use. */
typealias GameListItem = ListItem
typealias MultiItem = ListItem

/** A game row of a search result: the list's GameItem. */
typealias GameResultItem = GameItem

/** The game row the search builds as GameListItem(game). */
fun GameListItem(game: GameV2Bean): ListItem = GameItem(game, 0)

/** The "more games" header row that follows the end of a category's own pages. */
class HeaderItem : ListItem {
    override val itemType: Int
        get() = 1
}
