/*
 * Renders a home-list row whose one horizontal RecyclerView shows the games of a RecentlyPlayItem,
 * and passes exposure, click and delete events on to the RecentlyPlayListener. convert attaches
 * the provider's single lazily built RecentlyPlayListAdapter to the row. It fills the adapter with
 * a copy of the item's games and re-registers the exposure scroll listener. A long press toggles a
 * delete mode that is kept both here and in the inner adapter. In that mode a tap opens a
 * confirmation prompt that ends in onGameDelete rather than onGameClick.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.AppLogger2
import com.app.ItemProvider
import com.app.ListItem
import com.app.RecentlyPlayItem
import com.app.StringDecoder
import com.app.loadImage
import com.biz.base.utils.showPrompt
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlay2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlayBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import java.util.ArrayList

class GameListV2RecentlyPlayProvider(private val listener: RecentlyPlayListener) : ItemProvider() {


    /**
     * Callbacks raised by the row; every position passed is an index into the inner adapter's
     * data.
     */
    interface RecentlyPlayListener {

        fun onGameExposure(bean : GameV2Bean)

        fun onGameClick(position : Int, bean : GameV2Bean)

        fun onGameDelete(position : Int, bean : GameV2Bean)
    }

    /**
     * 删除状态
     */
    private var deleteMode = false

    /**
     * Built on first access and shared by every row this provider binds, so each bind replaces the
     * data of the same adapter instance.
     */
    private val gameListAdapter by lazy { RecentlyPlayListAdapter() }


    /**
     * Exposure positions are checked against the adapter's current size before indexing, so an
     * out-of-range position is ignored rather than throwing.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position < 0 || position >= adapter.data.size) return
            listener.onGameExposure(adapter.data[position])
        }

        // The game's prdId is the mark keyword; an out-of-range position returns (false, null), so
        // nothing is marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position < 0 || position >= adapter.data.size) return Pair(false, null)
            return Pair(true, adapter.data[position].prdId)
        }


        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }

        override fun dataSize(): Int{
            return adapter.data.size
        }
    }

    private val adapter get() = gameListAdapter

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_recently_play
    }

    /**
     * View type 0 must equal the itemType of RecentlyPlayItem entries, or convert binds nothing.
     */
    override val itemViewType: Int get() {
        return 0
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, data: ListItem) {
        super.onViewAttachedToWindow(holder, data)
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val binding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
        // When the row is attached again, items already on screen are re-checked without waiting
        // for a scroll.
        exposureListener.onUserVisible(binding.rvRecentlyPlay)
    }

    override fun convert(holder: BaseViewHolder, data: ListItem) {
        val type = data.itemType
        // Anything other than a RecentlyPlayItem with item type 0 gives null, and the row is left
        // unbound.
        val m = if (type == itemViewType && data is RecentlyPlayItem) data else null
        m?.let {
            val binding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
            binding.rvRecentlyPlay.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.rvRecentlyPlay.adapter = adapter
            // 设置删除模式
            adapter.setDeleteMode(deleteMode)
            // DebouncingUtils drops a second tap on the same view within 800 ms.
            adapter.setOnItemClickListener { adapter, view, position ->
                if (DebouncingUtils.isValid(view, 800)) {
                    val bean = adapter.data[position]
                    if (bean !is GameV2Bean) return@setOnItemClickListener
                    if (deleteMode) {
                        // Deletion only happens from the prompt's confirm callback; cancelling
                        // leaves the list unchanged.
                        showPrompt(
                            context,
                            title = StringDecoder.decode(""),
                            subTitle = StringDecoder.decode(""),
                            confirmText = StringDecoder.decode(""),
                            cancelText = StringDecoder.decode(""),
                            confirmCallback = {
                                listener.onGameDelete(position, bean)
                            },
                        )
                    } else {
                        listener.onGameClick(position, bean)
                    }
                }
            }
            // A long press on any game flips delete mode for the whole list and redraws it.
            // Returning true marks the long press as handled.
            adapter.setOnItemLongClickListener { _, _, _ ->
                deleteMode = !deleteMode
                adapter.updateDeleteMode(deleteMode)
                true
            }
            // Removing before adding keeps repeated binds from registering the listener twice, and
            // reset clears exposure state left from the previous data.
            binding.rvRecentlyPlay.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            binding.rvRecentlyPlay.addOnScrollListener(exposureListener)
            // The games are copied into a new list, so the adapter holds its own list and not
            // it.games.
            adapter.setNewInstance(ArrayList<GameV2Bean>().apply {
                addAll(it.games)
            })
            // Called after the data is set, so the games visible at first are checked without a
            // scroll.
            exposureListener.onUserVisible(binding.rvRecentlyPlay)
        }
    }

    class RecentlyPlayListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_recently_play_2) {

        /**
         * 删除状态
         */
        private var deleteMode = false

        /**
         * 设置删除状态，不刷新
         * @param deleteMode
         */
        fun setDeleteMode(deleteMode: Boolean) {
            // Only stores the flag; convert calls this just before setNewInstance, which redraws
            // the list anyway.
            this.deleteMode = deleteMode
        }

        /**
         * 设置删除状态，刷新
         * @param deleteMode
         */
        fun updateDeleteMode(deleteMode: Boolean) {
            this.deleteMode = deleteMode
            // Every visible item is rebound, so each delete icon follows the new mode at once.
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2RecentlyPlay2Binding.bind(holder.itemView)
            binding.ivGameLogo.loadImage(
                item.displayIconUrl,
                placeholderResId = R.drawable.bg_f4f4f4_c8
            )
            binding.tvGameName.text = item.productName
            // The delete icon shows only in delete mode; GONE also removes its space from the
            // layout.
            binding.ivDelete.visibility = if (deleteMode)  View.VISIBLE else View.GONE
        }

    }

}
