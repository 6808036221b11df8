/*
 * Shows a pull-to-refresh, paged list of game products under a header that displays an amount, all
 * driven by GameMoreOutsideJumpViewModel. initView wires the RecyclerView, refresh, load-more and
 * click listeners and observes the view model's three LiveData streams, and initData adds the
 * header once and then starts a refresh. Page 1 of results replaces the list and updates the
 * header, while later pages are appended. An exposure scroll listener, reset before each refresh,
 * logs and tracks items by prdId. Item clicks ask the view model for a detail dialog, and the go
 * button either launches an installed app or requests detail with a second flag.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.AppLogger2
import com.app.DownloadManager
import com.app.EventTracker
import com.app.StringDecoder
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListMoreOutsideJumpFragment : AbstractFragment<PageGameListV2MoreOutsideJumpBinding>() {

    /**
     * Set from outside; its name goes into the exposure log and event, and while it is null, row
     * clicks do not request detail.
     */
    var categoryBean: GameV2CategoryBean? = null
    private val adapter: GameListMoreOutsideJumpAdapter by lazy { GameListMoreOutsideJumpAdapter() }
    /**
     * Stays null until initialHeaderView runs with a context, so every amount update is skipped
     * until then.
     */
    private var headerView: GameListMoreOutsideHeaderView? = null
    /**
     * Guards initData so the header is added to the adapter only once; without it each repeated
     * initData would stack another header.
     */
    private var isCreate = false

    /**
     * The callback given to the dialog reloads the area through the view model, so the list and
     * the amount are fetched again after the dialog reports back.
     */
    private fun ballRedPacketWithdraw() {
        context?.let {
            RedPacketWithdrawDialogFragment.show(it, "", "", false, 0.0, "", "", "${it}") {
                GameMoreOutsideJumpViewModel.of(this@GameListMoreOutsideJumpFragment)
                    .refreshGoodGameQuickBuckArea()
            }
        }
    }

    private val onItemExposureListener =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return adapter.data.size
            }

            // Only positions inside adapter.data are marked, keyed by prdId; with 5 items,
            // position 5 gives (false, null).
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                return if (position in 0 until adapter.data.size) {
                    Pair(
                        true, (adapter.data[position] as GameV2Bean).prdId
                    )
                } else {
                    Pair(false, null)
                }
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
                AppLogger2.log(
                    StringDecoder.decode(""),
                    "${StringDecoder.decode("")}${categoryBean?.name ?: ""}，$position${StringDecoder.decode("")}$markKeyword"
                )
                // Bounds are checked again before the cast, so a stale position reports nothing
                // instead of throwing.
                if (position in 0 until adapter.data.size) {
                    val item = adapter.data[position] as GameV2Bean
                    EventTracker.EventBuilder(StringDecoder.decode(""))
                        .putString(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                        .putString(StringDecoder.decode(""), categoryBean?.name ?: "")
                        .putString(StringDecoder.decode(""), item.productName)
                        .putString(StringDecoder.decode(""), item.prdId)
                        .putString(
                            StringDecoder.decode(""),
                            item.productName
                        )
                        .send()
                }
            }
        }

    /**
     * The flag is passed straight through: refreshes send true and load-more sends false.
     */
    private fun fetchData(isRefresh: Boolean) {
        val viewModel = GameMoreOutsideJumpViewModel.of(this)
        viewModel.refreshGoodGameQuickBuckArea(isRefresh)
    }

    private fun initialHeaderView() {
        // Without a context the header is cleared and nothing is added to the adapter.
        val context = context ?: let {
            headerView = null
            return
        }
        val headerView = GameListMoreOutsideHeaderView(context)
            .apply { callback = (object : GameListMoreOutsideHeaderView.OutsideHeaderCallback {
                override fun onWithdrawClick() {
                    ballRedPacketWithdraw()
                }
            }) }
        adapter.addHeaderView(headerView)
        this.headerView = headerView
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameListV2MoreOutsideJumpBinding {
        return PageGameListV2MoreOutsideJumpBinding.inflate(inflater, container, false)
    }

    private fun refreshData() {
        // Exposure state is reset before the reload so it matches the list that is about to
        // replace the old one.
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        if (!isCreate) {
            initialHeaderView()
            isCreate = true
        }
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        // The exposure listener must be on the RecyclerView before data arrives so that scrolling
        // reports items.
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        val viewModel = GameMoreOutsideJumpViewModel.of(this)
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }
        viewModel.goodGameQuickBuckLiveData.observe(this) { data ->
            val centerBean = data.centerBean
            val beanList = ArrayList<GameV2Bean>()
            beanList.addAll(centerBean.productPage.records)
            // Page 1 replaces the list, ends the refresh animation and updates the amount, and any
            // other page is appended; e.g. page 1 with 10 records shows 10, then page 2 with 10
            // records brings it to 20.
            if (centerBean.productPage.current == 1) {
               headerView?.updateMoney(data.centerBean.withdrawCardAmount)
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(beanList)
            }else {
                adapter.addData(beanList)
            }
            // hasMore chooses between allowing another load-more and showing the end of the list.
            if (data.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // Visible items are checked again after each data change, because no scroll event
            // follows a refresh or an append.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        viewModel.goodGameQuickBuckDetailLiveData.observe(this) { result ->
            try {
                // getOrThrow turns a failed result into an exception, so failures and errors
                // raised while showing the dialog both end in the toast.
                val data = result.getOrThrow()
                OutsideJumpDetailDialog.show(requireContext(), data.detail)
            } catch (e: Exception) {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
        // Amount updates arrive separately from page data, so the header can change without a list
        // reload.
        viewModel.goodGameQuickBuckAmountLiveData.observe(this) {
            headerView?.updateMoney(it)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            // Detail is requested only when categoryBean is set, but the click event below is sent
            // either way.
            categoryBean?.let {
                viewModel.requestGoodGameQuickDetail(item.prdId)
            }
            EventTracker.EventBuilder(StringDecoder.decode(""))
                .putString(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                .putString(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                .putString(StringDecoder.decode(""), item.prdId)
                .putString(StringDecoder.decode(""), item.productName)
                .send()
        }
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) {
                return@setOnItemChildClickListener
            }
            val item = adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            if (view.id == R.id.tvGo) {
                // An installed package is launched directly, and otherwise detail is requested
                // with the extra true flag.
                val isInstalled = DownloadManager.isInstalled(item.packageName)
                if (isInstalled) {
                    DownloadManager.launchApp(item.packageName)
                } else {
                    viewModel.requestGoodGameQuickDetail(item.prdId, true)
                }
                // Picks the event's button label: installed takes the first label, activated but
                // not installed the second, and anything else the third.
                val btnName = when {
                    item.isActivate || isInstalled -> {
                        if (isInstalled) {
                            StringDecoder.decode("")
                        } else {
                            StringDecoder.decode("")
                        }
                    }

                    else -> StringDecoder.decode("")
                }
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                    .putString(StringDecoder.decode(""), btnName)
                    .putString(StringDecoder.decode(""), item.prdId)
                    .putString(StringDecoder.decode(""), item.productName)
                    .send()
            }
        }
    }

    fun recordShowEvent() {
        // Does nothing until the fragment has a view, since the exposure check needs the
        // RecyclerView.
        if (view == null) {
            return
        }
        if (binding == null) {
            return
        }

        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    //刷新整体
    fun refreshGoodGameQuickBuckArea() {
        // Skipped until the view exists, so callers may invoke this before the fragment is laid
        // out.
        if (view == null) {
            return
        }
        if (binding == null) {
            return
        }
        val viewModel = GameMoreOutsideJumpViewModel.of(this)
        viewModel.refreshGoodGameQuickBuckArea()
    }
}
