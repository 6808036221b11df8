/*
 * Renders one outer-list row of view type 8 from an OutsideJumpItem: a titled vertical list of
 * games with a "more" link. The child adapter and exposure listener are created on first bind and
 * stored on the item itself. Rebinding the same item therefore reuses its own adapter and listener
 * instead of sharing one across rows. convert wires item, child and more clicks, resets the
 * exposure listener, reloads the records and runs a visibility check. onViewAttachedToWindow
 * repeats that check using the listener kept on the item, and clicks reach the OutsideJumpListener
 * through debounced companion helpers.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.BaseProvider
import com.app.DownloadManager
import com.app.ImageLoader
import com.app.ListItem
import com.app.Logger3
import com.app.OutsideJumpItem
import com.app.ProviderListener
import com.app.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2OutsideJumpProvider(private val listener: OutsideJumpListener) : BaseProvider() {

    /**
     * Adds the Go-button callback to the shared ProviderListener callbacks (item click, more
     * click, item exposure).
     */
    interface OutsideJumpListener : ProviderListener {
        fun onGoClick(position: Int, bean: GameV2Bean)
    }

    companion object {
        /**
         * Passes the fixed value 10 to the host's onMoreClick. The annotation and trackViewOnClick
         * record the click with the Sensors Data SDK.
         */
        @SensorsDataInstrumented
        private fun onMoreClick(provider: GameListV2OutsideJumpProvider, view: View) {
            provider.listener.onMoreClick(10)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun onItemClick(
            provider: GameListV2OutsideJumpProvider,
            adapter: BaseQuickAdapter<*, *>,
            view: View, position: Int,
        ) {
            if (!DebouncingUtils.isValid(view, 800)) {
                return
            }
            val bean = adapter.getItem(position) as? GameV2Bean ?: return
            provider.listener.onItemClick(position, bean)
        }

        /**
         * Uses the same 800 ms debounce and type check as onItemClick, then dispatches by view id.
         * Only tvGo has a handler, and it is the only id registered at bind time.
         */
        private fun onChildClick(
            provider: GameListV2OutsideJumpProvider,
            adapter: BaseQuickAdapter<*, *>,
            view: View, position: Int,
        ) {
            if (!DebouncingUtils.isValid(view, 800)) {
                return
            }
            val bean = adapter.getItem(position) as? GameV2Bean ?: return
            when (view.id) {
                R.id.tvGo -> provider.listener.onGoClick(position, bean)
            }
        }

    }


    /**
     * Each listener captures the adapter it is built with, so it is stored on the same item as
     * that adapter and reports that adapter's records.
     */
    private fun createOnItemExposureListener(gameListAdapter: OutsideJumpItemListAdapter) =
        object : ItemExposureOnScrollListener<String>() {

            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {}

            // Returns the product id as the keyword for positions inside the data, and false with
            // null for any other position.
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                return if (position in 0..<gameListAdapter.data.size) {
                    true to gameListAdapter.getItem(position).prdId
                } else {
                    false to null
                }
            }

            // Calls super before forwarding, and forwards only positions that index into the data.
            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                if (position in 0..<gameListAdapter.data.size) {
                    listener.onItemExposure(position, gameListAdapter.getItem(position))
                }
            }
        }

    override fun onViewAttachedToWindow(holder: BaseViewHolder, item: ListItem) {
        super.onViewAttachedToWindow(holder, item)
        Logger3.log(
            StringDecoder.decode(""),
            StringDecoder.decode("") + holder
        )
        // A row attached before any convert has stored a listener falls through to the logging
        // branch below and runs no visibility check.
        val outsideJumpItem = item as? OutsideJumpItem ?: return
        val exposureListener = outsideJumpItem.onItemExposureListener

        exposureListener?.also {
            val binding = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)
            exposureListener.onUserVisible(binding.rvGameList)
        } ?: kotlin.run {
            Logger3.log(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        // Binds only items whose type is 8 and that are OutsideJumpItem instances.
        val outsideJunpItem = if (item.itemType == itemViewType) item as? OutsideJumpItem else return
        return if (outsideJunpItem == null) {
            return
        } else {
            val binding = ItemGameListV2StyleOutsideJumpBinding.bind(
                holder.itemView
            )
            // The default LinearLayoutManager lays the games out vertically.
            binding.rvGameList.layoutManager = LinearLayoutManager(context)

            // Creating the adapter lazily and storing it on the item means later binds of the same
            // item reuse that adapter instance.
            var gameListAdapter = outsideJunpItem.adapter
            if (gameListAdapter == null) {
                gameListAdapter = OutsideJumpItemListAdapter()
                outsideJunpItem.adapter = gameListAdapter
            }
            binding.rvGameList.adapter = gameListAdapter
            // The click listeners are reassigned on every bind. Inside the lambdas, this refers to
            // the provider, which the companion helpers use to reach the host listener.
            gameListAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                onItemClick(this, adapter, view, position)
            }
            gameListAdapter.addChildClickViewIds(R.id.tvGo)
            gameListAdapter.setOnItemChildClickListener { adapter, view, position ->
                onChildClick(this, adapter, view, position)
            }
            var exposureListener = outsideJunpItem.onItemExposureListener
            if (exposureListener == null) {
                exposureListener = createOnItemExposureListener(gameListAdapter)
                outsideJunpItem.onItemExposureListener = exposureListener
            }
            // Removing before adding keeps a single registration on a reused RecyclerView. reset
            // clears state left from the previous bind before the records are reloaded.
            binding.rvGameList.removeOnScrollListener(exposureListener)
            exposureListener.reset()
            binding.rvGameList.addOnScrollListener(exposureListener)
            // Clears the adapter first, then loads a new list filled from the page's records.
            gameListAdapter.setNewInstance(mutableListOf())
            gameListAdapter.setNewInstance(mutableListOf<GameV2Bean>().apply {
                addAll(outsideJunpItem.data.productPage.records)
            })
            // Runs after the records are set so the check measures the new rows.
            exposureListener.onUserVisible(binding.rvGameList)
            binding.tvTitle.text = StringDecoder.decode("")
            binding.tvMore.setOnClickListener { onMoreClick(this, it) }
        }
    }

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_outside_jump

    override val itemViewType: Int get() = 8

    class OutsideJumpItemListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_outside_jump
    ) {
        /**
         * Binds one game row: icon, name, rating, description, play count, income, reward state
         * and the Go label.
         */
        override fun convert(holder: BaseViewHolder, bean: GameV2Bean) {
            val binding = ItemGameListV2ItemStyleOutsideJumpBinding.bind(holder.itemView)

            ImageLoader.loadImage(
                binding.ivGameIcon,
                bean.displayIconUrl,
                errorHolder = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = bean.productName
            binding.gameScoreRatingBar.setScore(bean.star, bean.starScore)
            binding.tvGameSubTitle.text = bean.simpleDesc
            binding.tvGamePlayNum.text =
                "${bean.formatInPlayNumber()}${StringDecoder.decode("")}"
            binding.tvGameRedPacket.text = bean.displayIncome + StringDecoder.decode("")

            // An activated game shows the unclaimed-money tip and hides the reward card and
            // income. Otherwise the tip is cleared and hidden, and the card and income are shown.
            // Both branches set all three visibilities, so a recycled row never keeps the previous
            // game's state.
            if (bean.isActivate) {
                binding.tvRewardTips.text = "${bean.unclaimedMoney}${StringDecoder.decode("")}"
                binding.tvRewardTips.visibility = View.VISIBLE
                binding.ivRewardCard.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.tvRewardTips.text = ""
                binding.tvRewardTips.visibility = View.GONE
                binding.ivRewardCard.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
            }
            // The Go label uses the first decoded text when the game is activated or its package
            // is installed, and the second otherwise. For example, an installed but not activated
            // game gets the first label.
            val isAppInstalled = DownloadManager.isInstalled(bean.packageName)

            binding.tvGo.text =
                if (bean.isActivate || isAppInstalled) StringDecoder.decode("") else StringDecoder.decode("")
        }

    }

}
