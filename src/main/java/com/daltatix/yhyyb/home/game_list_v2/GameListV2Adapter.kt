/*
 * Multi-type game list adapter with load-more support, where each item's itemType is its view
 * type. A scroll listener reports items as they become exposed: type 6 goes to the callback as a
 * header exposure, type 9 as a position exposure, and type 12 is ignored. Any other type is passed
 * to its GameListItemProvider together with the bound view holder. The listener is added when the
 * adapter attaches to a RecyclerView, and it is reset and removed when the adapter detaches.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.GameListItem
import com.app.GameListItemProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Adapter(private val callback: ExposureCallback) :
    BaseProviderMultiAdapter<GameListItem>(), LoadMoreModule {

    private val itemExposureOnScrollListener = object : ItemExposureOnScrollListener<Int>() {
        override fun dataSize(): Int = data.size

        // Every position is eligible and is keyed by its itemType.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, Int> = true to data[position].itemType

        override fun onMarkItemExposure(position: Int, markKeyword: Int) {}

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            val type = data[position].itemType
            when (type) {
                6 -> {
                    callback.onHeaderExposed()
                }

                9 -> {
                    callback.onPositionExposed(position)
                }

                12 -> {}

                else -> {
                    // If the adapter is not attached, the holder is not laid out, the provider is
                    // not a GameListItemProvider or the position is out of range, the exposure is
                    // dropped.
                    val recyclerView = recyclerViewOrNull ?: return
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                    val baseHolder = viewHolder as? BaseViewHolder ?: return
                    val itemProvider = getItemProvider(type) as? GameListItemProvider ?: return
                    val item = data.getOrNull(position) ?: return
                    itemProvider.onExposure(baseHolder, item)
                }
            }
        }
    }

    override fun getItemType(data: List<GameListItem>, position: Int): Int = data[position].itemType

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(itemExposureOnScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Reset comes before removal, so a later attach starts from the listener's reset state.
        itemExposureOnScrollListener.reset()
        recyclerView.removeOnScrollListener(itemExposureOnScrollListener)
    }

    /**
     * Receives exposure events for the header and position item types, which the adapter does not
     * handle itself.
     */
    interface ExposureCallback {
        fun onPositionExposed(position: Int)

        fun onHeaderExposed()
    }

}
