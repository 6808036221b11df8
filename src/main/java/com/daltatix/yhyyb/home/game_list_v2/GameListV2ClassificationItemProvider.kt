/*
 * Shows a titled category row of view type 7 that holds a vertical list of games, and reports item
 * clicks, item exposures and "view more" taps through a ClassificationActionListener. Each
 * GameListV2ClassificationItem keeps its own inner adapter and exposure listener; both are created
 * on the first convert and reused on later binds. convert wires up clicks and exposure, loads the
 * category's product list and then exposes the rows already on screen. onViewAttachedToWindow
 * exposes them again each time the row returns to the window.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.AppLogger2
import com.app.BaseGameListV2Provider
import com.app.GameListV2ClassificationItem
import com.app.GameListV2Item
import com.app.StringDecoder
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2ClassificationItemProvider(
    private val callback: ClassificationActionListener
) : BaseGameListV2Provider() {

    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: GameListV2Item) {
        super.onViewAttachedToWindow(holder, item)
        AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode("") + holder)
        // Items that have not been through convert have no exposure listener yet, so only a log
        // line is written for them.
        val classificationItem = item as? GameListV2ClassificationItem ?: return
        val exposure = classificationItem.getOnItemExposureListener()
        if (exposure != null) {
            val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
            exposure.onUserVisible(binding.rvGameList)
        } else {
            AppLogger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        }
    }

    override fun convert(holder: BaseViewHolder, item: GameListV2Item) {
        if (item.itemType != itemViewType || item !is GameListV2ClassificationItem) return
        val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        // 初始化内部列表的adapter
        val adapter = item.getGameListAdapter() ?: run {
            ClassificationItemListAdapter().also {
                item.setGameListAdapter(it)
            }
        }
        binding.rvGameList.adapter = adapter
        // 设置点击事件
        adapter.setOnItemClickListener { adapter1, view, position ->
            // 防止快速点击
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val gameItem = adapter1.data[position]
            // The adapter parameter is loosely typed, so the row is checked to be a GameV2Bean
            // before it is used.
            if (gameItem !is GameV2Bean) return@setOnItemClickListener
            callback.onItemClick(position, gameItem, item.getCategoryBean())
        }

        // 曝光监听
        val exposureListener = item.getOnItemExposureListener() ?: run {
            createOnItemExposureListener(adapter, item.getCategoryBean()).also {
                item.setOnItemExposureListener(it)
            }
        }
        binding.rvGameList.apply {
            // Removing the listener before adding it keeps a single registration of the shared
            // listener on this list. Calling reset clears its earlier state before the new data
            // arrives.
            removeOnScrollListener(exposureListener)
            exposureListener.reset()
            addOnScrollListener(exposureListener)
        }
        // setNewInstance adopts the given list as the adapter's data, so passing a copy keeps
        // later adapter changes out of the category's productList.
        val dataList: MutableList<GameV2Bean> = ArrayList()
        dataList.addAll(item.getCategoryBean().productList)
        adapter.setNewInstance(dataList)
        // 基于当前可见域的曝光
        exposureListener.onUserVisible(binding.rvGameList)

        binding.tvTitle.text = item.getCategoryBean().title()
        // The "more" link appears only when viewMoreGameSwitch is on, and tapping it passes the
        // whole category bean.
        binding.tvMore.visibility = if (item.getCategoryBean().viewMoreGameSwitch) View.VISIBLE else View.GONE
        binding.tvMore.setOnClickListener {
            callback.onViewMoreClick(item.getCategoryBean())
        }
    }

    override val itemViewType: Int get() {
        return 7
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_2
    }

    /**
     * Every lookup is bounded by the adapter's current data. categoryBean is captured here, and
     * because the listener is stored on the item, it stays the bean from the first bind.
     */
    private fun createOnItemExposureListener(
        adapter: ClassificationItemListAdapter,
        categoryBean: GameV2CategoryAreaBean
    ): ItemExposureOnScrollListener<String> {
        return object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return adapter.data.size
            }

            /**
             * For a five-game list, position 2 yields true with the third game's prdId as the key,
             * while position 5 yields false and null.
             */
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                return if (position in adapter.data.indices) {
                    val item = adapter.data[position]
                    Pair(true, item.prdId)
                } else {
                    Pair(false, null)
                }
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {

            }

            /**
             * Forwards the game at that position, together with the captured category, to the
             * callback.
             */
            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                if (position in adapter.data.indices) {
                    val item = adapter.data[position]
                    callback.onItemExposure(position, item, categoryBean)
                }
            }
        }
    }

    class ClassificationItemListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_2) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle2Binding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(item.displayIconUrl, placeHolderRes = R.drawable.bg_f4f4f4_c14)
            binding.tvGameName.setText(item.productName)
            binding.gameScoreRatingBar.setScore(item.star,item.starScore)
            binding.tvGameSubTitle.setText(item.simpleDesc)
            binding.tvGamePlayNum.setText(item.formatInPlayNumber() + StringDecoder.decode(""))
            binding.tvGameRedPacket.setText(item.displayIncome + StringDecoder.decode(""))
        }
    }

    /**
     * Each callback carries the category area bean that the game or link belongs to.
     */
    interface ClassificationActionListener {
        fun onItemClick(position: Int, item: GameV2Bean, categoryAreaBean: GameV2CategoryAreaBean)
        fun onItemExposure(position: Int, item: GameV2Bean, categoryAreaBean: GameV2CategoryAreaBean)
        fun onViewMoreClick(categoryAreaBean: GameV2CategoryAreaBean)
    }
}
