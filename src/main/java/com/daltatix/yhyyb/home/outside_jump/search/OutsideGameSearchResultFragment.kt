/*
 * Shows the results of a game search as a divided list and, when a search comes back empty, a
 * four-column grid of hot games inside the status layout's empty view. Both lists are filled only
 * by observers on a ViewModel scoped to the host activity, so whatever drives that ViewModel
 * controls what appears here. A first-page result replaces the list and picks empty or content
 * state, later pages are appended, and the load-more listener asks the ViewModel for the next
 * page. Tapping an item in either list opens it by its period id and sends an analytics event
 * built from the same product fields.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.app.DimenUtils
import com.app.Logger2
import com.app.ProductInfo
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameSearchResultFragment: AbstractFragment<PageOutsideGameSearchResultBinding>() {

    /**
     * Scoped to the activity, so this fragment sees the same instance, and the same LiveData, as
     * any other screen in that activity that asks for this class.
     */
    private val searchViewModel: OutsideGameSearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideGameSearchViewModel::class.java)
    }

    private val searchResultAdapter: OutsideJumpGameSearchListAdapter by lazy {
        OutsideJumpGameSearchListAdapter()
    }

    private val hotSearchAdapter: OutsideGameHotSearchAdapter by lazy {
        OutsideGameHotSearchAdapter()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter

        // Draws a one-dp line under each row, inset twelve dp on both sides, rather than adding
        // space between rows.
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decode(""))
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                // Sizes are read on every draw; once the fragment is detached, context is null, so
                // both fall back to 0 and the line has no height.
                val lineHeight = context?.let { DimenUtils.getDimension(it, R.dimen.wan_dp_1) } ?: 0f
                val lineMargin = context?.let { DimenUtils.getDimension(it, R.dimen.wan_dp_12) } ?: 0f

                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        val inRange = when {
                            i < 0 -> {
                                // 如果小于第一个的位置，不画分割线
                                false
                            }
                            // A child whose index is at or past the last data index gets no line,
                            // so with five items and five children on screen, children 0 to 3 get
                            // a line and child 4 does not.
                            i >= searchResultAdapter.data.size - 1 -> {
                                // 如果是最后一个不画分割线
                                false
                            }
                            else -> true
                        }

                        if (inRange) {
                            val child = parent.getChildAt(i)
                            val layoutParams = child.layoutParams as? RecyclerView.LayoutParams
                            if (layoutParams != null) {
                                // With child left 0, right 1080 px and a 36 px margin, the line
                                // runs from x 36 to 1044, starting just below the child's bottom
                                // margin.
                                val startX = child.left + lineMargin
                                val stopX = child.right - lineMargin
                                val startY = child.bottom + layoutParams.bottomMargin * 1.0f
                                val stopY = startY + lineHeight
                                c.drawRect(startX, startY, stopX, stopY, paint)
                            }
                        }
                    }
                }
            }
        })

        // The grid lives in the empty view, so hot games show only while the status layout is in
        // its empty state; a missing view is skipped.
        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvEmptyHotGame)?.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            recyclerView.adapter = hotSearchAdapter
            recyclerView.isNestedScrollingEnabled = true
        }

        // Fires when the list scrolls near its end; the result comes back through the result
        // observer below.
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }

        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data.getOrNull(position)
            // getOrNull turns an out-of-range position into null, which fails this check, so a
            // stale tap does nothing.
            if (data !is ProductInfo) return@setOnItemClickListener

            // The jump needs a context, but the event below is sent even when the fragment is
            // detached.
            context?.let {
                WanUtil.jump(it, StringDecoder.decode(""), data.periodId, "")
            }

            // 点击事件
            val type = StringDecoder.decode("")
            val oid = StringDecoder.decode("")
            Logger2.EventBuilder(type)
                .putString(oid, StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), data.prdId)
                .putString(StringDecoder.decode(""), data.productName)
                .putInt(StringDecoder.decode(""), data.periodNum)
                .putLong(StringDecoder.decode(""), data.iconPictureId)
                .putString(StringDecoder.decode(""), data.iconPictureName)
                .send()
        }

        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data.getOrNull(position)
            if (data !is ProductInfo) return@setOnItemClickListener

            context?.let {
                WanUtil.jump(it, StringDecoder.decode(""), data.periodId, "")
            }

            // 点击事件
            val type = StringDecoder.decode("")
            val oid = StringDecoder.decode("")
            Logger2.EventBuilder(type)
                .putString(oid, StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), data.prdId)
                .putString(StringDecoder.decode(""), data.productName)
                .putInt(StringDecoder.decode(""), data.periodNum)
                .putLong(StringDecoder.decode(""), data.iconPictureId)
                .putString(StringDecoder.decode(""), data.iconPictureName)
                .send()
        }

        binding.statusLayout.setEmptyRetryListener {
            // Retry only posts a toast after 500 ms; no search is run again from here.
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500L)
        }

        searchViewModel.gameSearchResultLiveData.observe(this) {
            // A first page replaces the whole list and decides between the empty view and the
            // list; any later page is appended without changing the status view.
            if (it.isFirstPageFlag) {
                searchResultAdapter.setNewInstance(it.results)
                if (it.results.isEmpty()) binding.statusLayout.showEmpty()
                else binding.statusLayout.showLastChild()
            } else {
                searchResultAdapter.addData(it.results)
            }
            // loadMoreComplete lets the next scroll trigger another continueSearch, while
            // loadMoreEnd stops further load-more calls until a new first page resets the adapter.
            if (it.isMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            // Every loading emission shows the loading state whatever its value; a later result
            // switches it back.
            binding.statusLayout.showLoading()
        }
        searchViewModel.gameSearchInfoLiveData.observe(this) {
            // Copied into a new ArrayList so the adapter's own add or remove calls never touch the
            // ViewModel's list.
            hotSearchAdapter.setNewInstance(ArrayList(it.hotGameList))
        }
    }

    /**
     * Nothing loads here; data arrives only through the observers registered in initView.
     */
    override fun initData() {

    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameSearchResultBinding {
        // Passing false leaves attaching the root view to the fragment framework.
        return PageOutsideGameSearchResultBinding.inflate(inflater, container, false)
    }
}
