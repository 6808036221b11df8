/*
 * Shows the search page before the user types: search history, hot keywords and a ranked list of
 * recommended games, all fed by the activity-scoped GameSearchViewModel. initView sets up the list
 * and the click listeners and subscribes to the history and search-info LiveData. Only then does
 * it ask the view model to refresh history and request search info, so the first results reach
 * observers that are already in place. History, hot-keyword and delete actions go to the view
 * model, while a game click opens the game here and sends a tracking event.
 */
package com.daltatix.yhyyb.home.search

import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.StringDecoder
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageGameSearchRecommendBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** 推荐游戏(搜索未输入状态) */
class GameSearchRecommendFragment : AbstractFragment<PageGameSearchRecommendBinding>() {

    /** 游戏搜索 */
    internal val searchViewModel by lazy {
        // Scoped to the activity, so every caller of the same activity's ViewModelProvider gets
        // this same instance and its LiveData.
        ViewModelProvider(requireActivity())[GameSearchViewModel::class.java]
    }

    /** 推荐游戏列表 */
    private val recommendAdapter by lazy {
        GameSearchRecommendAdapter()
    }

    /**
     * attachToParent is false because the fragment framework adds the returned view to the
     * container itself.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageGameSearchRecommendBinding.inflate(inflater, container, false)

    override fun initView() {
        // 游戏列表
        binding.rvGameList.layoutManager =
            FlexboxLayoutManager(requireContext()).also {
                // Row direction with wrapping lays games left to right and starts a new line when
                // a row is full, each line aligned to its start.
                it.flexDirection = FlexDirection.ROW
                it.flexWrap = FlexWrap.WRAP
                it.justifyContent = JustifyContent.FLEX_START
            }
        binding.rvGameList.adapter = recommendAdapter
        binding.rvGameList.isNestedScrollingEnabled = true
        // 推荐游戏点击
        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            // Reached only when the position still maps to a GameV2Bean in the adapter data; a
            // stale or out-of-range position returns above without opening anything.
            EmbedGameManager.instance().openGame(item.prdId, item.productName)
            // Sent after openGame is called, carrying the game's id, name, icon picture id and
            // icon picture name.
            EventTracker.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .putInt(StringDecoder.decode(""), item.iconPictureId)
                .putString(StringDecoder.decode(""), item.iconPictureName)
                .send()
        }
        // 搜索历史-布局
        binding.searchHistoryView.setListener(object : GameSearchHistoryView.ItemListener {
            /** @param keyword 搜索关键字 */
            override fun onItemClick(position: Int, keyword: String) {
                // 触发搜索
                searchViewModel.historySearch(keyword)
            }

            override fun onItemDelete(position: Int, keyword: String) {
                // 删除单条历史
                searchViewModel.deleteHistory(keyword)
            }

            // Only shows the dialog; history is cleared when the confirm callback passed to it
            // runs.
            override fun onDeleteAll() {
                // 删除全部历史确认弹窗
                GameSearchAllDeleteDialog.Companion.show(requireContext(),
                    { searchViewModel.deleteAllHistory() })
            }
        })
        // 热门搜索点击
        binding.searchHotView.listener = object : GameSearchHotView.KeywordClickListener {
            /** @param keyword 热门搜索关键字点击 */
            override fun onKeywordClick(index: Int, keyword: String) {
                // 触发热门搜索
                searchViewModel.hotSearch(keyword)
            }
        }
        // Uses the fragment as lifecycle owner, and each emission replaces the whole history list
        // shown.
        searchViewModel.gameSearchHistoryLiveData.observe(this) { historyList ->
            if (historyList.isNotEmpty()) {
                // 有历史搜索时显示
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                // 无历史搜索时隐藏
                binding.searchHistoryView.visibility = View.GONE
                // Leaving edit mode when history empties means the view is not still in delete
                // mode when new history appears.
                binding.searchHistoryView.switchEditMode(false)
            }
            // 刷新历史搜索
            binding.searchHistoryView.refreshHistoryItem(historyList)
        }
        // Each emission replaces both the hot keywords and the game ranking and sends one exposure
        // event per game, so a repeated emission sends those events again.
        searchViewModel.gameSearchInfoLiveData.observe(this) { info ->
            // 刷新热门搜索
            binding.searchHotView.refreshHotItem(info.hotKeywordList)
            // 刷新热门游戏排行
            val itemList = mutableListOf<GameV2Bean>()
            // The products are copied into a new mutable list, so the adapter works on its own
            // list rather than the one inside info.
            itemList.addAll(info.productList)
            recommendAdapter.setNewInstance(itemList)
            // 推荐展现埋点
            info.productList.forEach { bean ->
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), bean.productName)
                    .putString(StringDecoder.decode(""), bean.prdId)
                    .putString(StringDecoder.decode(""), bean.productName)
                    .putInt(StringDecoder.decode(""), bean.iconPictureId)
                    .putString(StringDecoder.decode(""), bean.iconPictureName)
                    .send()
            }
        }
        // 刷新历史搜索
        searchViewModel.refreshHistory()
        // 加载搜索相关信息
        searchViewModel.requestSearchInfo()
    }

    /**
     * All loading starts in initView, so this step has nothing left to do.
     */
    override fun initData() {}
}
