/*
 * Shows a paged, pull-to-refresh list of games for one category and reports which rows users see
 * and tap. refreshData resets the exposure listener and asks GameMoreListViewModel for the first
 * page. Later pages are requested through the adapter's load-more callback. Results do not come
 * back from the request call; they arrive through the observed gameListLiveData, which replaces or
 * appends rows, updates the load-more state and re-checks exposure. categoryBean has to be set
 * before any fetch, or no request is made.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.GameItem
import com.app.Logger3
import com.app.StringDecoder
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListMoreFragment : AbstractFragment<PageGameListV2MoreListBinding>() {
    /**
     * Supplies the request parameter and the name and type used in logs and events; while it is
     * null, fetchData sends nothing.
     */
    var categoryBean: GameV2CategoryBean? = null

    private val adapter: GameListMoreListAdapter by lazy { GameListMoreListAdapter() }
    /**
     * Keyed by game id: shouldMarkExposure decides whether a position counts and under which key,
     * and onMarkItemExposure reports it.
     */
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return adapter.data.size
        }

        // Only GameItem rows count; any other row type, or a position past the end such as
        // data.size, gives (false, null).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            val item = adapter.data.getOrNull(position)
            if (item == null) {
                return Pair(false, null)
            }
            return if (item is GameItem) {
                Pair(true, item.game.prdId)
            } else Pair(false, null)
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            // The category type is logged as -1 when categoryBean is null.
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + (categoryBean?.type ?: -1) + '\uff0c' + position + StringDecoder.decode("") + markKeyword)
            // The item is looked up again and the report is skipped if the position is no longer
            // in range.
            val item = adapter.data.getOrNull(position) ?: return
            if (item is GameItem) {
                // The label is the category name, or empty without a category, plus a suffix for
                // tagged games; the click handler builds it the same way.
                var gameLabel = categoryBean?.name ?: ""
                if (item.hasTag) {
                    gameLabel += StringDecoder.decode("")
                }
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), gameLabel)
                    .putString(StringDecoder.decode(""), item.game.productName)
                    .putString(StringDecoder.decode(""), item.game.prdId)
                    .putString(StringDecoder.decode(""), item.game.productName)
                    .putInt(StringDecoder.decode(""), item.game.iconPictureId)
                    .putString(StringDecoder.decode(""), item.game.iconPictureName)
                    .send()
            }
        }
    }

    /**
     * firstPage true asks for the first page and false for the next one; the result is delivered
     * only through gameListLiveData.
     */
    private fun fetchData(firstPage: Boolean) {
        categoryBean?.let {
            GameMoreListViewModel.obtain(this).requestGameList(it, firstPage)
        }
    }

    /**
     * reset runs before the first-page request, so exposure tracking starts over with the new
     * list.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        // 刷新监听
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        // Pull-to-refresh takes the same path as the initial load.
        binding.srlGameList.setOnRefreshListener { refreshData() }
        // 切换时，要显示新的游戏数据
        GameMoreListViewModel.obtain(this).gameListLiveData.observe(this) { gameListBean ->
            if (gameListBean.firstPage) {
                // 下拉刷新
                binding.srlGameList.finishRefresh()
                // A first-page result replaces the whole list and stops the refresh animation;
                // other pages are appended.
                adapter.setNewInstance(gameListBean.itemList)
            } else {
                // 加载更多
                adapter.addData(gameListBean.itemList)
            }
            // hasMore false switches load-more to its end state, so no further pages are
            // requested.
            if (gameListBean.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // New rows can be on screen without any scroll event, so visible items are checked
            // again after every update.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        adapter.setOnItemClickListener { adapter, view, i ->
            if (!DebouncingUtils.isValid(view, 800L)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[i]
            if (item is GameItem) {
                val bean = item.game
                // The game opens first, then the click event is sent.
                EmbedGameManager.getInstance().openGame(bean.prdId, bean.productName)
                // 分类名字添加标签
                var gameLabel = categoryBean?.name ?: ""
                if (item.hasTag) {
                    gameLabel += StringDecoder.decode("")
                }
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), gameLabel)
                    .putString(StringDecoder.decode(""), bean.prdId)
                    .putString(StringDecoder.decode(""), bean.productName)
                    .putInt(StringDecoder.decode(""), bean.iconPictureId)
                    .putString(StringDecoder.decode(""), bean.iconPictureName)
                    .send()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter belongs to the fragment rather than the view, so its rows are cleared when
        // the view is destroyed.
        adapter.setNewInstance(mutableListOf())
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2MoreListBinding {
        return PageGameListV2MoreListBinding.inflate(inflater, container, false)
    }

    /**
     * Called when the page becomes visible to the user; it does nothing until the view exists.
     */
    fun recordShowEvent() {
        if (view == null) {
            return
        }
        // Also returns if binding is null.
        val viewBinding = binding ?: return
        onItemExposureListener.onUserVisible(viewBinding.rvGameList)
    }
}
