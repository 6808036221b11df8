/*
 * Runs the guild search screen's idle state: a search-history view, a paged list of recommended
 * guilds and an optional top banner. The view model is scoped to the host activity, and everything
 * goes through it. initView sends history taps and load-more requests to the view model. It then
 * observes the view model's LiveData to redraw the history and to add each recommendation page.
 * Finally it asks for the history. initData requests the first recommendation page.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.app.AppSessionManager
import com.app.ImageLoader
import com.app.Logger2
import com.app.StringDecoder
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameGuildsSearchRecommendFragment : AbstractFragment<PageOutsideGameGuildsSearchRecommendBinding>() {
    /**
     * Keyed to the host activity, so every fragment in that activity that asks for this class gets
     * the same instance and sees the same history and results.
     */
    internal val searchViewModel: OutsideGameGuildsSearchViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideGameGuildsSearchViewModel::class.java]
    }

    private val guildsRecommendAdapter by lazy {
        OutsideGameGuildsRecommendAdapter()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameGuildsSearchRecommendBinding {
        return PageOutsideGameGuildsSearchRecommendBinding.inflate(
            inflater,
            container,
            false
        )
    }

    override fun initView() {
        binding.searchHistoryView.setListener(object : GameSearchHistoryView.ItemListener {
            override fun onItemClick(position: Int, item: String) {
                searchViewModel.historySearch(item)
            }

            override fun onItemDelete(position: Int, item: String) {
                searchViewModel.deleteHistory(item)
            }

            // Clearing all history waits for the confirmation dialog's callback; single deletes
            // happen at once.
            override fun onDeleteAll() {
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        })

        binding.rvRecommendGuilds.apply {
            adapter = guildsRecommendAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Each load-more trigger asks for another page, which arrives through the same LiveData
        // observed below, not as a return value.
        guildsRecommendAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.guildsRecommendList()
        }

        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                // Leaving edit mode when the history empties means the view does not reappear with
                // delete controls the next time history is added.
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }

        searchViewModel.guildRecommendListLiveData.observe(this) {
            // The first emission replaces the empty list and later ones append. For example, pages
            // of 10 then 10 give 10 rows, then 20.
            if (guildsRecommendAdapter.data.isEmpty()) {
                guildsRecommendAdapter.setNewInstance(it.guilds)
            } else {
                guildsRecommendAdapter.addData(it.guilds)
            }
            if (it.hasMore) {
                guildsRecommendAdapter.loadMoreModule.loadMoreComplete()
            } else {
                // When hasMore is false, loadMoreEnd stops further load-more triggers, so
                // guildsRecommendList is not called again by scrolling.
                guildsRecommendAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // The banner image stays hidden when there is no matching banner or no context
        AppSessionManager.getInstance().authInfo?.let { authInfo ->
            val topBanner = authInfo.banners.firstOrNull { banner -> banner.isTypeOne() }
            // Only the first banner passing isTypeOne is used; with none, or no auth info, the
            // image is hidden.
            if (topBanner != null) {
                context?.let {
                    ImageLoader.loadImage(binding.itemGameImg, topBanner.pictureUrlValue)
                    binding.itemGameImg.setOnClickListener {
                        // Context is checked again at click time, because the fragment may have
                        // detached since the listener was set.
                        context?.let { ctx ->
                            WanUtil.openUrl(ctx, topBanner.linkUrlValue, StringDecoder.decode(""))
                            Logger2.EventBuilder(StringDecoder.decode(""))
                                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                                .send()
                        }
                    }
                }
            } else {
                binding.itemGameImg.visibility = View.GONE
            }
        } ?: run {
            binding.itemGameImg.visibility = View.GONE
        }

        // Fills the history LiveData once the observer above is registered, so the first value is
        // drawn.
        searchViewModel.refreshHistory()
    }


    override fun initData() {
        searchViewModel.guildsRecommendList()
    }
}
