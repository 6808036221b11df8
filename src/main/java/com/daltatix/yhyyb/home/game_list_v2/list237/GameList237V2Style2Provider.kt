/*
 * Renders one home-list section as a titled card that holds a nested vertical list of games,
 * filled from the product page records of a Style2Item. convert wires the nested RecyclerView to
 * one lazily created inner adapter, replaces that adapter's data with a copy of the records, and
 * re-arms the exposure scroll listener around the data change. Taps on rows are debounced and
 * forwarded to the callback with their position, and exposures and taps on the "more" link also go
 * to the callback. The inner adapter draws each game's icon, name, score, subtitle, play count,
 * first tag and, for non-VIP users, the income label.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.AppLogger
import com.app.BaseProvider
import com.app.GameListCallback
import com.app.UserSession
import com.app.ProviderItem
import com.app.StringDecoder
import com.app.Style2Item
import com.app.loadImage
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameList237V2Style2Provider(private val callback: GameListCallback) : BaseProvider() {


    /**
     * One adapter instance is created on first access and reused by every convert call of this
     * provider, so all cards it binds share the same adapter and data list.
     */
    private val adapterLazy = lazy { Style2ListAdapter() }
    private val adapter get() = adapterLazy.value

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A tap on the same view within 800 ms of an accepted tap is dropped, so a double tap
        // opens the game once.
        if (!DebouncingUtils.isValid(view, 800L)) {
            return
        }
        // The safe cast turns an entry that is not a GameV2Bean into a silent no-op instead of a
        // ClassCastException.
        val item = adapter.data[position] as? GameV2Bean ?: return
        callback.onItemClick(position, item)
    }

    /**
     * Reports each exposed row to the callback together with its bean, and gives the base listener
     * the row's prdId as its mark keyword.
     */
    private var exposureListener =
        object : ItemExposureOnScrollListener<String>() {
            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                // A position outside the current list is skipped instead of indexing out of
                // bounds: with 3 items, position 5 is skipped.
                if (position in 0 until adapter.data.size) {
                    callback.onItemExposure(position, adapter.data[position])
                }
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {}
            // The base listener reads the size live from the adapter, so it follows each
            // setNewInstance call.
            override fun dataSize() = adapter.data.size

            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                return if (position in 0 until adapter.data.size) {
                    true to adapter.data[position].prdId
                } else {
                    false to null
                }
            }
        }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: ProviderItem) {
        super.onViewAttachedToWindow(holder, item)
        AppLogger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        // The item view is bound again here so the nested list can be handed to the listener each
        // time the card is reattached, and not only when it scrolls.
        val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(helper: BaseViewHolder, item: ProviderItem) {
        // Only items of view type 3 are bound, and any other type returns with the view untouched.
        if (item.itemType != itemViewType) return
        val data = item as? Style2Item ?: return
        val isVip = UserSession.instance().isVip()
        val binding = ItemGameListV2Style2Binding.bind(helper.itemView)
        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // Removing before adding keeps a rebound holder from carrying the listener twice, and
        // reset clears the exposure state left from the previous data.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)
        // The records are copied into a new ArrayList, so the adapter owns its list rather than
        // holding the content's list.
        adapter.setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(data.content().productPage.records)
        })
        // Called after the new data is in place, so the rows just shown can be reported without
        // waiting for a scroll.
        exposureListener.onUserVisible(binding.rvGameList)
        binding.tvTitle.text = StringDecoder.decode("")
        // For example, a non-VIP user with the switch on sees the link, and a VIP user never sees
        // it whatever the switch says.
        binding.tvMore.visibility =
            if (isVip.not() && data.content().viewMoreGameSwitch) View.VISIBLE else View.GONE
        binding.tvMore.setOnClickListener { view ->
            callback.onMoreClick(data.content().jumpSecondTabType)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    class Style2ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_237_v2_item_style_2) {
        override fun convert(helper: BaseViewHolder, item: GameV2Bean) {
            with(ItemGameList237V2ItemStyle2Binding.bind(helper.itemView)) {
                ivGameIcon.loadImage(
                    item.displayIconUrl,
                    placeholder = R.drawable.bg_f4f4f4_c14,
                )
                tvGameName.text = item.productName
                gameScoreRatingBar.setScore(item.star, item.starScore)
                tvGameSubTitle.text = item.simpleDesc
                tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")

                // Only the first tag is shown. The tag card is hidden when there is no tag or when
                // the tag's color or name is empty, and the color string is parsed with
                // Color.parseColor.
                val firstTag = item.tagList.getOrNull(0)
                if (firstTag != null) {
                    if (firstTag.color.isNotEmpty() && firstTag.name.isNotEmpty()) {
                        cdTag.visibility = View.VISIBLE
                        cdTag.setCardBackgroundColor(Color.parseColor(firstTag.color))
                        tvTag.text = firstTag.name
                    } else {
                        cdTag.visibility = View.GONE
                    }
                } else {
                    cdTag.visibility = View.GONE
                }

                // 红包
                if (UserSession.instance().isVip()) {
                    ivRedPacket.visibility = View.GONE
                    tvGameRedPacket.visibility = View.GONE
                } else {
                    ivRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.visibility = View.VISIBLE
                    tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
                }
            }
        }
    }

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_2

    override val itemViewType: Int get() = 3
}
