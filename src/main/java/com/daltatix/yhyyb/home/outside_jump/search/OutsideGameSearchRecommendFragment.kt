/*
 * Renders the history and hot keywords of the activity-scoped OutsideGameSearchViewModel into
 * GameSearchHistoryView and GameSearchHotView. Taps on those views go back to the view model as
 * searches or deletions. Because the view model is shared with the host activity, a search started
 * here reaches it without any direct call.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractFragment
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.home.search.GameSearchHotView

/** The CPL search's start page: the search history and the hot words; a tap on either searches it. */
class OutsideGameSearchRecommendFragment : AbstractFragment<PageOutsideGameSearchRecommendBinding>() {
    private val searchViewModel: OutsideGameSearchViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideGameSearchViewModel::class.java]
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageOutsideGameSearchRecommendBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.searchHistoryView.setListener(object : GameSearchHistoryView.ItemListener {
            override fun onItemClick(position: Int, keyword: String) = searchViewModel.historySearch(keyword)

            override fun onItemDelete(position: Int, keyword: String) = searchViewModel.deleteHistory(keyword)

            // Deleting everything asks first through the dialog, and the history is cleared only
            // on confirm.
            override fun onDeleteAll() = GameSearchAllDeleteDialog.show(requireContext()) { searchViewModel.deleteAllHistory() }
        })
        binding.searchHotView.listener = object : GameSearchHotView.KeywordClickListener {
            override fun onKeywordClick(index: Int, keyword: String) = searchViewModel.hotSearch(keyword)
        }
        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            // An empty history hides the view and leaves edit mode, so the view comes back in
            // normal mode when new keywords arrive.
            binding.searchHistoryView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            if (it.isEmpty()) binding.searchHistoryView.switchEditMode(false)
            binding.searchHistoryView.refreshHistoryItem(it)
        }
        searchViewModel.gameSearchInfoLiveData.observe(this) { info ->
            binding.searchHotView.refreshHotItem(info.hotKeywords.map { GameV2SearchInfoBean.HotKeyword(keyword = it.keyword) })
        }
        // Loads the history once at start; later changes arrive through the observer above.
        searchViewModel.refreshHistory()
    }

    override fun initData() {}
}
