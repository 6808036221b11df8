/*
 * Shows paged game search results from the activity-scoped GameSearchViewModel in a list, so it
 * shares search state with other screens of the same activity. Load-more requests call
 * continueSearch, and the view model posts each page to gameSearchResultLiveData. The observer
 * then replaces or appends the list and tells the load-more module whether another page exists.
 * Tapping a row opens that game and logs an event.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.app.EmbedGameManager
import com.app.GameResultItem
import com.app.Logger2
import com.app.StringDecoder
import com.daltatix.yhyyb.databinding.PageGameSearchResultBinding

internal class GameSearchResultFragment : AbstractFragment<PageGameSearchResultBinding>() {
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity())[GameSearchViewModel::class.java]
    }

    private val adapter by lazy {
        GameSearchResultAdapter()
    }

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): PageGameSearchResultBinding {
        return PageGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initData() {}

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        // Fires when the list reaches its end while load-more is active; the view model tracks
        // which page comes next, so no page number is passed here.
        adapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.getOrNull(position) as? GameResultItem ?: return@setOnItemClickListener
            EmbedGameManager.getInstance().openGame(item.game.prdId, item.game.productName)
            Logger2.Event(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), item.game.prdId)
                .putString(StringDecoder.decode(""), item.game.productName)
                .send()
        }
        binding.statusLayout.setEmptyRetryListener {
            // Retrying from the empty view only shows a short toast after 500 ms; it does not
            // start a new search.
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500L)
        }
        searchViewModel.gameSearchResultLiveData.observe(this) {
            // A first page replaces all rows; if that page is empty the status layout shows its
            // empty view, otherwise it shows the content.
            if (it.firstPage) {
                adapter.setNewInstance(it.items)
                if (it.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                adapter.addData(it.items)
            }
            // loadMoreEnd stops further load-more callbacks, while loadMoreComplete lets the next
            // scroll to the end request another page.
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            // The Boolean value is never read: every emission shows the loading view, which stays
            // until the next first-page result switches the status layout.
            binding.statusLayout.showLoading()
        }
    }
}
