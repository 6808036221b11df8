/*
 * Multi-type list adapter with load-more support. Each row's view type is taken from the item's
 * own itemType, so differing item kinds can share one list.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.ListItem

class OutsideJumpGameListAdapter
    : BaseProviderMultiAdapter<ListItem>(), LoadMoreModule{
    override fun getItemType(data: List<ListItem>, position: Int): Int {
        return data[position].itemType
    }
}
