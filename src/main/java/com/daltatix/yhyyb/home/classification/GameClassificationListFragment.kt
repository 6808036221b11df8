/*
 * Shows one category's games as a paged, pull-to-refresh list and reports exposure and click
 * events for the game rows. Refresh and load-more both go through fetchData, which asks the view
 * model held by this fragment for a page. The observer set up in initView replaces or appends the
 * adapter data from each posted state, then checks the visible rows for exposure again. The
 * exposure listener and the click handler both build their events from classificationBean and
 * isHomePage. If classificationBean is still null when initData runs, no request is made and the
 * list stays empty.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.ListItem
import com.app.Logger3
import com.app.GameItem
import com.app.StringDecoder
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationListBinding
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreListAdapter
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * Only chooses between two values of one event field, in both the exposure event and the click
 * event.
 */
class GameClassificationListFragment(
    // 是否首页跳转过来的
    private val isHomePage: Boolean = true
) : ViewPagerLazyFragment<PageGameClassificationListBinding>() {

    /**
     * While null, fetchData does nothing; its name is also sent as the category field of events,
     * falling back to blank.
     */
    var classificationBean: GameV2ClassificationBean? = null

    private val adapter: GameListMoreListAdapter by lazy { GameListMoreListAdapter() }

    /**
     * The listener works on adapter positions, so positions include any header row, and only
     * GameItem rows count as exposed.
     */
    private val onItemExposureListener = object :
        ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return adapter.data.size
        }

        override fun shouldMarkExposure(
            position: Int
        ): Pair<Boolean, String?> {
            // Out-of-range positions and non-game rows return false with no key; game rows are
            // keyed by their prdId.
            val item = adapter.data.getOrNull(position)
            if (item !is GameItem) {
                return false to null
            }
            return true to item.game.prdId
        }

        override fun onMarkItemExposure(
            position: Int,
            markKeyword: String
        ) {
            // The log line is written before the type check below, so it appears even for
            // positions that then report nothing.
            Logger3.log(
                StringDecoder.decode(""),
                "${StringDecoder.decode("")}${classificationBean?.name ?: ""}，$position${StringDecoder.decode("")}$markKeyword"
            )
            val item = adapter.data.getOrNull(position) ?: return
            if (item !is GameItem) {
                return
            }
            var categoryName = classificationBean?.name ?: ""
            // Tagged games get a suffix on the category name, so tagged and untagged games report
            // different category values.
            if (item.hasTag) {
                categoryName += StringDecoder.decode("")
            }
            EventTracker.Builder(StringDecoder.decode(""))
                .putString(
                    StringDecoder.decode(""),
                    if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                )
                .putString(StringDecoder.decode(""), categoryName)
                .putString(StringDecoder.decode(""), item.game.productName)
                .putString(StringDecoder.decode(""), item.game.prdId)
                .putString(StringDecoder.decode(""), item.game.productName)
                .putNumber(StringDecoder.decode(""), item.game.iconPictureId)
                .putString(StringDecoder.decode(""), item.game.iconPictureName)
                .track()
        }
    }

    /**
     * Passes true on refresh and false on load-more; the view model resets its paging state only
     * on true.
     */
    private fun fetchData(isRefresh: Boolean) {
        classificationBean?.let {
            GameClassificationListViewModel.from(this).queryProductInfoByCategory(
                it.id, isRefresh
            )
        }
    }

    private fun refreshData() {
        // Exposure state is reset before the new request, so rows of the reloaded list are checked
        // afresh.
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        // Starts from an empty list, so nothing shows until the first page is posted.
        adapter.setNewInstance(mutableListOf())
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)

        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener { refreshData() }
        // Load-more is triggered when the user is two items from the end of the list.
        adapter.loadMoreModule.preLoadNumber = 2
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }

        adapter.setOnItemClickListener { baseAdapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item = baseAdapter.data[position] as? ListItem ?: return@setOnItemClickListener
            // Only game rows open a game and send a click event; any other row type is ignored.
            if (item is GameItem) {
                EmbedGameManager.getInstance()
                    .openGame(item.game.prdId, item.game.productName)

                EmbedGameManager.getInstance().setLaunchFromList(true)

                var categoryName = classificationBean?.name ?: ""
                if (item.hasTag) {
                    categoryName += StringDecoder.decode("")
                }
                EventTracker.Builder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                    )
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), categoryName)
                    .putString(StringDecoder.decode(""), item.game.prdId)
                    .putString(StringDecoder.decode(""), item.game.productName)
                    .putNumber(StringDecoder.decode(""), item.game.iconPictureId)
                    .putString(StringDecoder.decode(""), item.game.iconPictureName)
                    .track()
            }
        }

        GameClassificationListViewModel.from(this).classificationListLiveData.observe(this) {
            // On failure both the refresh and the load-more are finished as failed, and the
            // current list is kept.
            if (it.isFailed) {
                binding.srlGameList.finishRefresh(false)
                adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            // Only the first page of the normal list replaces the data; every later page is
            // appended, including the first page of the more list with its header.
            if (it.isNormalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(it.list)
            } else {
                adapter.addData(it.list)
            }
            if (it.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                // Load-more is ended with gone set to false once the more list has no pages left.
                adapter.loadMoreModule.loadMoreEnd(false)
            }
            // Rows already on screen are checked after every post, so they are reported without
            // needing a scroll.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
    }

    override fun onResume() {
        super.onResume()
        recordShowEvent()
    }

    /**
     * 上报当前可见条目的曝光
     */
    fun recordShowEvent() {
        // Returns early before the view exists, because binding cannot be read then.
        if (view == null) {
            return
        }
        @Suppress("SENSELESS_COMPARISON")
        if (binding == null) {
            return
        }
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = PageGameClassificationListBinding.inflate(inflater, container, false)
}
