/*
 * Shows a two-part game list: a header list, and below it a tab bar with one tab per
 * classification item, whose games fill the lower list when that tab is selected. Data comes from
 * GameListV2ViewModel.gameListSegmentLiveData, which is shared with the hosting activity. Each
 * refreshed segment refills the header adapter and the categories field, and showCategory reads
 * that field by tab position. Taps on the banner, the style rows and the category list all end in
 * openGame, which hands the product to EmbedGameManager. Content taps go to WanUtil.openContent
 * instead.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.EmbedGameManager
import com.app.GameItem
import com.app.GameListV2ClassificationItem
import com.app.ProductInfo
import com.app.SpacerProvider
import com.app.StringDecoder
import com.app.StyleListener
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.LayoutGameList237V2Binding
import com.daltatix.yhyyb.databinding.LayoutGameList237V2TabItemBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Adapter
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ClassificationItemProvider
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.google.android.material.tabs.TabLayout

/**
 * The game list of the "237" channels: the banner, style 2 and 4 modules and the fun-play row on top, then a tab per
 * category area with the area's games below.
 */
class GameList237Fragment : AbstractFragment<LayoutGameList237V2Binding>() {

    companion object {
        /**
         * Packs the three launch values into the arguments under keys from StringDecoder. Nothing
         * in this class reads them back.
         */
        fun newInstance(isColdStart: Boolean, gameId: String, extraParams: String?) = GameList237Fragment().apply {
            arguments = Bundle().apply {
                putBoolean(StringDecoder.decode(""), isColdStart)
                putString(StringDecoder.decode(""), gameId)
                putString(StringDecoder.decode(""), extraParams)
            }
        }
    }

    /**
     * Scoped to the activity, so this fragment shares list state with anything else in that
     * activity that uses GameListV2ViewModel.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[GameListV2ViewModel::class.java] }
    private val categoryGamesAdapter by lazy { GameListV2ClassificationItemProvider.ClassificationItemListAdapter() }
    /**
     * Holds the classification items of the last refresh in tab order, so tab position N shows
     * categories[N].
     */
    private val categories = ArrayList<GameListV2ClassificationItem>()

    private val headerAdapter by lazy {
        // Exposure events are received here but ignored.
        GameListV2Adapter(object : GameListV2Adapter.ExposureCallback {
            override fun onPositionExposed(position: Int) = Unit
            override fun onHeaderExposed() = Unit
        }).apply {
            // One listener is shared by the style 2 and style 4 rows. A more-tap opens
            // GameListMoreActivity at the row's position, and an item tap opens the game.
            val games = object : StyleListener {
                override fun onMoreClick(position: Int) {
                    context?.let { GameListMoreActivity.start(it, position, StringDecoder.decode(""), StringDecoder.decode("")) }
                }
                override fun onItemClick(position: Int, bean: GameV2Bean) = openGame(bean)
                override fun onItemExposure(position: Int, bean: GameV2Bean) = Unit
            }
            addItemProvider(GameList237V2BannerProvider(object : GameList237V2BannerProvider.BannerCallback {
                override fun onPageSelected(position: Int, item: GameItem) = Unit
                override fun onPageExposed(position: Int, item: GameItem) = Unit
                // An item may carry a game, a content or both. Each one present is opened, the
                // game first.
                override fun onItemClick(position: Int, item: GameItem) {
                    item.gameBean?.let { openGame(it) }
                    item.content?.let { content -> context?.let { WanUtil.openContent(it, StringDecoder.decode(""), content.periodId, "") } }
                }
            }))
            addItemProvider(GameList237V2Style2Provider(games))
            addItemProvider(GameList237V2Style4Provider(games))
            addItemProvider(GameList237V2OutsideJumpFunPlayProvider(object : GameList237V2OutsideJumpFunPlayProvider.OutsideJumpCallback {
                override fun onItemExposure2(position: Int, item: ProductInfo) = Unit
                override fun onItemClick(position: Int, item: ProductInfo) {
                    context?.let { WanUtil.openContent(it, StringDecoder.decode(""), item.periodId, "") }
                }
            }))
            addItemProvider(SpacerProvider())
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        LayoutGameList237V2Binding.inflate(inflater, container, false)

    override fun initView() {
        binding.gameRecyclerHeader.layoutManager = LinearLayoutManager(requireContext())
        binding.gameRecyclerHeader.adapter = headerAdapter
        binding.gameRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.gameRecyclerView.adapter = categoryGamesAdapter
        // Reads data[position] at tap time, so the click follows whatever list showCategory set
        // last.
        categoryGamesAdapter.setOnItemClickListener { _, _, position -> openGame(categoryGamesAdapter.data[position]) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only a change of selection loads a category; reselecting the current tab does
            // nothing. Adding the first tab to an empty TabLayout selects it, which calls this
            // with position 0.
            override fun onTabSelected(tab: TabLayout.Tab) = showCategory(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    override fun initData() {
        viewModel.gameListSegmentLiveData.observe(this) { segment ->
            if (!segment.isRefresh) return@observe
            // Keeps only items of these item types for the header. Classification items are
            // collected separately below.
            headerAdapter.setList(segment.items.filter { it.itemType in setOf(1, 3, 5, 11, 12) })
            // categories must be refilled before tabs are added. Adding the first tab selects it,
            // and showCategory then reads categories[0].
            categories.clear()
            categories.addAll(segment.items.filterIsInstance<GameListV2ClassificationItem>())
            // Removing the old tabs before re-adding keeps exactly one tab per category across
            // refreshes.
            binding.tabLayout.removeAllTabs()
            categories.forEach { item ->
                val tabBinding = LayoutGameList237V2TabItemBinding.inflate(layoutInflater)
                tabBinding.tvTabItem.text = item.getCategoryBean().name
                binding.tabLayout.addTab(binding.tabLayout.newTab().setCustomView(tabBinding.root))
            }
        }
        // Requests the list; the observer above renders it when it arrives.
        viewModel.refreshGameList()
    }

    private fun showCategory(position: Int) {
        // An out-of-range position, or a category without a product list, empties the lower list.
        categoryGamesAdapter.setList(categories.getOrNull(position)?.getCategoryBean()?.productList ?: emptyList())
    }

    private fun openGame(bean: GameV2Bean) {
        // Opens the game by product id and name, then marks that a game was clicked.
        EmbedGameManager.getInstance().openGame(bean.prdId, bean.productName)
        EmbedGameManager.getInstance().setGameClicked(true)
    }
}
