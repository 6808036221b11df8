/*
 * Shows one category's list of products and other entries inside a pager, loading pages through
 * the fragment's OutsideJumpGameListViewModel and drawing each entry type with its own item
 * provider. A refresh (first load, pull-to-refresh or empty-state retry) or a load-more both go
 * through fetchData. Results come back on outsideJumpGameListLiveData, whose observer replaces or
 * appends adapter data, settles the refresh, status and load-more states, and re-checks item
 * exposure. Clicks open a product or the more-activities screen, and product clicks and exposures
 * send tracking events. classificationBean must be set before the view is built, because initView
 * reads it for styling and preloading.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.DividerItemProvider
import com.app.EventTracker
import com.app.Logger3
import com.app.MoreActivitiesItem
import com.app.MoreActivitiesItemProvider
import com.app.NamedStyle
import com.app.OutsideJumpListItem
import com.app.PagingMarkerItem
import com.app.PagingMarkerItemProvider
import com.app.ProductCardItem
import com.app.ProductCardItemProvider
import com.app.ProductItem
import com.app.ProductItemProvider
import com.app.ProductRowItem
import com.app.ProductRowItemProvider
import com.app.SectionTitleItemProvider
import com.app.StringDecoder
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.daltatix.yhyyb.utils.WanUtil

class OutsideJumpGameListFragment : ViewPagerLazyFragment<PageOutsideJumpGameListBinding>() {

    /**
     * Scoped to the host activity, so every fragment of that activity obtaining this class gets
     * the same instance. It is lazy because requireActivity() only works once the fragment is
     * attached.
     */
    private val outsideJumpGameViewModel: OutsideJumpGameViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideJumpGameViewModel::class.java)
    }

    private val outsideJumpGameListAdapter by lazy { OutsideJumpGameListAdapter() }
    /**
     * Category this page shows. Id 0 pages by cursor, and id -2 gets the gradient background and
     * no preloading. While it is null, fetchData sends no request.
     */
    var classificationBean: NamedStyle? = null

    /**
     * Only category 0 on a load-more sends a cursor, taken from the last paging marker in the
     * adapter. For example, if the list ends with a marker whose cursor is "abc", "abc" is sent. A
     * refresh, or any other category, sends an empty cursor.
     */
    private fun fetchData(isRefresh: Boolean) {
        classificationBean?.let { classificationBean ->
            // Items of type 5 carry the paging cursor for the next page
            val lastItemId = if (classificationBean.id == 0L && !isRefresh) {
                (outsideJumpGameListAdapter.data.findLast { it.itemType == 5 } as? PagingMarkerItem)?.cursor ?: ""
            } else {
                ""
            }
            // Returns nothing, because the response arrives later through
            // outsideJumpGameListLiveData and its observer in initView.
            OutsideJumpGameListViewModel.get(this).requestHotRecommendArea(classificationBean.id, isRefresh, lastItemId)
        }
    }

    /**
     * Resetting the exposure listener lets items already reported count again after the list is
     * reloaded.
     */
    private fun refreshData() {
        binding.statusLayout.showLoading()
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGame.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGame.adapter = outsideJumpGameListAdapter
        binding.rvGame.addOnScrollListener(onItemExposureListener)

        binding.rvGame.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView, newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Passes every scroll state change on to the activity-scoped model.
                    outsideJumpGameViewModel.onListScrollStateChange(newState)
                }
            },
        )

        binding.swipeRefreshLayout.setRefreshHeader(MaterialHeader(requireContext()))
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        binding.statusLayout.setEmptyRetryListener {
            refreshData()
        }
        // Color.parseColor throws if a decoded string is not a valid color.
        if (classificationBean?.id == -2L) {
            binding.bgGradientView.visibility = View.VISIBLE
            StringDecoder.decode("").let { binding.bgGradientView.setStartColor(Color.parseColor(it)) }
            StringDecoder.decode("").let { binding.bgGradientView.setEndColor(Color.parseColor(it)) }
        } else {
            binding.bgGradientView.visibility = View.GONE
        }
        // 注册 ItemProvider
        outsideJumpGameListAdapter.addItemProvider(SectionTitleItemProvider())
        outsideJumpGameListAdapter.addItemProvider(ProductItemProvider())
        outsideJumpGameListAdapter.addItemProvider(ProductRowItemProvider())
        outsideJumpGameListAdapter.addItemProvider(ProductCardItemProvider())
        outsideJumpGameListAdapter.addItemProvider(MoreActivitiesItemProvider())
        outsideJumpGameListAdapter.addItemProvider(PagingMarkerItemProvider())
        outsideJumpGameListAdapter.addItemProvider(DividerItemProvider())

        // With 0, load-more fires only when the last item is reached. With 2, it fires two items
        // before the end.
        outsideJumpGameListAdapter.loadMoreModule.preLoadNumber = (
            if (classificationBean?.id == -2L) {
                0
            } else {
                2
            }
        )
        outsideJumpGameListAdapter.loadMoreModule.setOnLoadMoreListener {
            // false means this is a next-page request, so category 0 attaches its cursor.
            fetchData(false)
        }
        // Clicks on the same view within 800 ms are dropped, and entries that are not
        // OutsideJumpListItem are ignored.
        outsideJumpGameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position].let {
                if (it !is OutsideJumpListItem) {
                    return@setOnItemClickListener
                }
                it
            }
            when (item) {
                is ProductItem, is ProductRowItem, is ProductCardItem -> {
                    val productInfo = when (item) {
                        is ProductItem -> item.product
                        is ProductRowItem -> item.product
                        is ProductCardItem -> item.product
                        else -> return@setOnItemClickListener
                    }
                    context?.let {
                        // The category name falls back to an empty name when classificationBean is
                        // null.
                        WanUtil.launchProduct(it, StringDecoder.decode(""), productInfo.periodId, classificationBean?.name ?: "")
                    }

                    // Click event with the product id, name, category name, period number and icon
                    // fields.
                    EventTracker.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), productInfo.prdId)
                        .putString(StringDecoder.decode(""), productInfo.productName)
                        .putString(StringDecoder.decode(""), classificationBean?.name ?: "")
                        .putInt(StringDecoder.decode(""), productInfo.periodNum)
                        .putLong(StringDecoder.decode(""), productInfo.iconPictureId)
                        .putString(StringDecoder.decode(""), productInfo.iconPictureName)
                        .send()
                }

                is MoreActivitiesItem -> {
                    context?.let {
                        OutsideJumpGameActiveNewMoreActivity.start(it)
                    }
                }
            }
        }
        // A failure only marks load-more as failed, leaving the list and the refresh header as
        // they are. A first page replaces the data, finishes the refresh and shows either the
        // empty view or the content. Later pages are appended.
        OutsideJumpGameListViewModel.get(this).outsideJumpGameListLiveData.observe(this) { data ->
            if (data.isFailed) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            if (data.isFirstFlag) {
                binding.swipeRefreshLayout.finishRefresh()
                outsideJumpGameListAdapter.setNewInstance(data.items)
                if (data.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                outsideJumpGameListAdapter.addData(data.items)
            }

            // Decides whether load-more stays armed or shows its end state.
            if (data.hasMoreItems) {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreComplete()
            } else {
                outsideJumpGameListAdapter.loadMoreModule.loadMoreEnd()
            }
            // New items may already be on screen without any scrolling, so exposure is checked
            // here as well as on scroll.
            onItemExposureListener.onUserVisible(binding.rvGame)
        }
    }


    /**
     * This is a property initializer, so it runs at construction, before initView registers it
     * with the RecyclerView. Exposure is keyed by product id.
     */
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun dataSize(): Int {
            return outsideJumpGameListAdapter.data.size
        }

        // Only the three product entry types are marked, each keyed by prdId. A position outside
        // the data returns false with no key.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            val itemData = outsideJumpGameListAdapter.data.getOrNull(position) ?: return Pair(false, null)
            return when (itemData) {
                is ProductItem -> Pair(true, itemData.product.prdId)
                is ProductRowItem -> Pair(true, itemData.product.prdId)
                is ProductCardItem -> Pair(true, itemData.product.prdId)
                else -> Pair(false, null)
            }
        }

        // The log line is written for every call, but an event is sent only when the position
        // still holds a product entry.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger3.log(
                StringDecoder.decode(""), StringDecoder.decode("") + position + StringDecoder.decode("") + markKeyword
            )
            val itemData = outsideJumpGameListAdapter.data.getOrNull(position) ?: return
            val productInfo = when (itemData) {
                is ProductItem -> itemData.product
                is ProductRowItem -> itemData.product
                is ProductCardItem -> itemData.product
                else -> return
            }

            // Exposure event with the same product and category fields as the click event, minus
            // the launch-related field.
            EventTracker.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), productInfo.prdId)
                .putString(StringDecoder.decode(""), productInfo.productName)
                .putString(StringDecoder.decode(""), classificationBean?.name ?: "")
                .putInt(StringDecoder.decode(""), productInfo.periodNum)
                .putLong(StringDecoder.decode(""), productInfo.iconPictureId)
                .putString(StringDecoder.decode(""), productInfo.iconPictureName)
                .send()
        }
    }


    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): PageOutsideJumpGameListBinding {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return PageOutsideJumpGameListBinding.inflate(inflater, container, false)
    }


    override fun onResume() {
        super.onResume()
        // Re-checks visible items when the page comes back into view.
        onItemExposureListener.onUserVisible(binding.rvGame)
    }
}
