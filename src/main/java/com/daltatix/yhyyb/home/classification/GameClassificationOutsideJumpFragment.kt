/*
 * Shows a lazily loaded, paged list of games for one classification, with a header view that
 * displays a withdraw card amount and opens a withdrawal dialog. Data flows from
 * GameMoreOutsideJumpViewModel through LiveData observers registered in initView. A first page
 * replaces the list and finishes the pull-to-refresh, and later pages are appended. An exposure
 * scroll listener keyed by prdId sends a tracking event for each exposed item and is reset before
 * every refresh. Row clicks request a detail dialog, and the tvGo button either launches an
 * installed app or requests the detail with a direct download.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ToastUtils
import com.app.DownloadManager
import com.app.EventTracker
import com.app.Logger
import com.app.StringDecoder
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreOutsideJumpBinding
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreOutsideHeaderView
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreOutsideJumpAdapter
import com.daltatix.yhyyb.home.game_list_v2.more.GameMoreOutsideJumpViewModel
import com.daltatix.yhyyb.home.game_list_v2.more.OutsideJumpDetailDialog
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameClassificationOutsideJumpFragment(private val isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameListV2MoreOutsideJumpBinding>() {

    /**
     * Set from outside the fragment. While it is null, row clicks do not request a detail, and
     * logged or tracked classification names fall back to an empty string.
     */
    var classificationBean: GameV2ClassificationBean? = null
    /**
     * Stays null when no context was available in initData, and every later updateMoney call is
     * then skipped.
     */
    private var headerView: GameListMoreOutsideHeaderView? = null
    /**
     * Guards against adding a second header, since initData may run more than once.
     */
    private var isCreate = false
    /**
     * One adapter instance is shared by the RecyclerView, the exposure listener and the header.
     */
    private val adapter by lazy { GameListMoreOutsideJumpAdapter() }
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {

        override fun dataSize(): Int {
            return adapter.data.size
        }

        // A position outside the current data is not marked. For example, with 5 items, position 5
        // gives (false, null).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position >= 0 && position < adapter.data.size) {
                Pair(true, adapter.data[position].prdId)
            } else {
                Pair(false, null)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger.log(
                StringDecoder.decode(""),
                "${StringDecoder.decode("")}${classificationBean?.name ?: ""}，$position${StringDecoder.decode("")}$markKeyword"
            )
            // The position is checked again, so a mismatch with the current data returns silently
            // instead of throwing.
            if (position < 0 || position >= adapter.data.size) return
            adapter.data[position].let { bean ->
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                    )
                    .putString(StringDecoder.decode(""), classificationBean?.name ?: "")
                    .putString(StringDecoder.decode(""), bean.productName)
                    .putString(StringDecoder.decode(""), bean.prdId)
                    .putString(StringDecoder.decode(""), bean.productName).send()
            }
        }
    }

    /**
     * Forwards the refresh flag. The observer decides whether to replace or append by the returned
     * page's current number, not by this flag.
     */
    private fun fetchData(isRefresh: Boolean) {
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea(isRefresh)
    }

    /**
     * Without a context no header is added. The header's withdraw callback opens the withdrawal
     * dialog.
     */
    private fun initialHeaderView() {
        val context = context ?: let {
            headerView = null
            return
        }
        val header = GameListMoreOutsideHeaderView(context).apply {
            callback = (object : GameListMoreOutsideHeaderView.OutsideHeaderCallback {

                override fun onWithdrawClick() {
                    ballRedPacketWithdraw()
                }
            })
        }
        adapter.addHeaderView(header)
        headerView = header
    }

    /**
     * Shows the withdrawal dialog. Its result callback asks the view model to refresh the area
     * again, whatever the result value is.
     */
    private fun ballRedPacketWithdraw() {
        val context = context ?: return
        RedPacketWithdrawDialogFragment.show(
            context, "", "", false, 0.0, "", "", context.toString(),
            { _ ->
                GameMoreOutsideJumpViewModel.get(this)
                    .refreshGoodGameQuickBuckArea()
            })
    }

    /**
     * Clears the exposure state before fetching, so items in the refreshed list can be tracked
     * again.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    /**
     * The header is added only on the first call, but the data is refreshed on every call.
     */
    override fun initData() {
        if (!isCreate) {
            initialHeaderView()
            isCreate = true
        }
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@GameClassificationOutsideJumpFragment.adapter
            addOnScrollListener(onItemExposureListener)
        }
        binding.srlGameList.run {
            setRefreshHeader(MaterialHeader(requireContext()))
            setOnRefreshListener {
                refreshData()
            }
        }
        val model = GameMoreOutsideJumpViewModel.get(this)
        // When the page's current value is 1 (a refresh), the header amount is updated, the
        // refresh indicator stops and the list is replaced. For any other value, such as 2, the
        // records are appended.
        model.goodGameQuickBuckLiveData.observe(this) { states ->
            val repos = states.centerBean
            // The records are copied into a new list, so the adapter does not hold the response's
            // own list.
            val data = ArrayList<GameV2Bean>().apply { addAll(repos.productPage.records) }
            if (repos.productPage.current == 1) {
                headerView?.updateMoney(states.centerBean.withdrawCardAmount)
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(data)
            } else {
                adapter.addData(data)
            }
            // hasMore decides whether the load-more footer allows another load or shows the end.
            if (states.hasMore) adapter.loadMoreModule.loadMoreComplete()
            else adapter.loadMoreModule.loadMoreEnd()
            // Exposure is re-checked after every data change, so newly visible rows are counted.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        model.goodGameQuickBuckDetailLiveData.observe(this) {
            try {
                // A failed Result, or a value of another type, ends in the catch block and shows a
                // toast instead of the dialog.
                val state = it.getOrThrow() as GameMoreOutsideJumpViewModel.DetailState
                OutsideJumpDetailDialog.show(requireContext(), state.detail)
            } catch (e: Exception) {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
        model.goodGameQuickBuckAmountLiveData.observe(this) {
            headerView?.updateMoney(it)
        }
        // Scrolling to the end requests the next page through fetchData(false).
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        // Clicks within 800 ms on the same view are ignored. The click event is tracked even when
        // no detail is requested.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemClickListener
            (adapter.data[position] as? GameV2Bean)?.let { bean ->
                if (classificationBean != null) model.requestGoodGameQuickDetail(bean.prdId)
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                    )
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), bean.prdId)
                    .putString(StringDecoder.decode(""), bean.productName).send()
            }
        }
        // Registering tvGo is required for the child click listener below to receive its clicks.
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemChildClickListener
            (adapter.data[position] as? GameV2Bean)?.let { bean ->
                if (view.id == R.id.tvGo) {
                    // An installed app is launched directly. Otherwise the detail is requested
                    // with direct download enabled.
                    val installed = DownloadManager.isInstalled(bean.packageName)
                    if (installed) DownloadManager.launchApp(bean.packageName)
                    else model.requestGoodGameQuickDetail(bean.prdId, shouldDownloadDirectly = true)
                    // There are three cases: not activated and not installed, installed, and
                    // activated but not installed. The first case uses the same condition as the
                    // adapter's button label.
                    val btnName = when {
                        !bean.isActivate && !installed -> StringDecoder.decode("")
                        installed -> StringDecoder.decode("")
                        else -> StringDecoder.decode("")
                    }
                    EventTracker.EventBuilder(StringDecoder.decode(""))
                        .putString(
                            StringDecoder.decode(""),
                            if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                        )
                        .putString(StringDecoder.decode(""), btnName)
                        .putString(StringDecoder.decode(""), bean.prdId)
                        .putString(StringDecoder.decode(""), bean.productName)
                        .send()
                }
            }
        }
    }

    /**
     * Each resume re-checks visible items for exposure and reloads the area data.
     */
    override fun onResume() {
        super.onResume()
        recordShowEvent()
        refreshGoodGameQuickBuckArea()
    }

    /**
     * Returns early until the view and binding exist, so calling this before initView does
     * nothing.
     */
    fun recordShowEvent() {
        if (view == null) return
        if (binding == null) return
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    /**
     * Has the same guards as recordShowEvent, so no request is made before the view exists.
     */
    fun refreshGoodGameQuickBuckArea() {
        if (view == null) return
        if (binding == null) return
        GameMoreOutsideJumpViewModel.get(this).refreshGoodGameQuickBuckArea()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameListV2MoreOutsideJumpBinding {
        // The layout is inflated without attaching it to the container, which is left to the
        // fragment framework.
        return PageGameListV2MoreOutsideJumpBinding.inflate(inflater, container, false)
    }
}
