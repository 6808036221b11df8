/*
 * Shows the results of a joint game search and, when there are none, an empty page with two
 * suggestion lists. initView wires three adapters to an activity-scoped view model. The result
 * list pages forward through continueSearch, and the empty view's grid and flexbox lists are
 * filled from the view model's info LiveData. Each result emission either replaces or appends rows
 * and switches the status layout between its empty and content states. Taps open either an
 * embedded game through go2Game or an outside jump through go2OutsideJumpGame, and each is
 * followed by a Logger2 event.
 */
package com.daltatix.yhyyb.home.joint_search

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
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.app.ContentBean
import com.app.Logger2
import com.app.StringDecoder
import com.app.DimenUtils
import com.app.EmbedGameManager
import com.app.GameItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.PageJointGameSearchResultBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.views.StatusLayout

class JointGameSearchResultFragment : AbstractFragment<PageJointGameSearchResultBinding>() {


    /**
     * Obtained from the activity's ViewModelProvider, so any other screen in the same activity
     * that asks for this view model shares its search state; it is first created when initView
     * registers observers.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JointGameSearchViewModel::class.java)
    }
    /**
     * Each adapter is built on first use in initView, so there is one instance per fragment and
     * its listeners are registered once.
     */
    private val searchResultAdapter by lazy { createSearchResultAdapter() }
    private val hotSearchAdapter by lazy { createHotSearchAdapter() }
    private val recommendAdapter by lazy { createRecommendAdapter() }

    private fun createSearchResultAdapter(): JointGameSearchListAdapter {
        return JointGameSearchListAdapter()
    }

    private fun createHotSearchAdapter(): OutsideGameHotSearchAdapter {
        return OutsideGameHotSearchAdapter()
    }

    private fun createRecommendAdapter(): GameSearchRecommendAdapter {
        return GameSearchRecommendAdapter()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageJointGameSearchResultBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        // Draws a divider below visible rows, inset by the 12dp margin on both sides.
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decode(""))
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                // If the fragment has no context, height and margin fall back to 0f, which gives a
                // zero-height, uninset rectangle.
                val height = context?.let { DimenUtils.getRealDimension(it, R.dimen.wan_dp_1) } ?: 0f
                val margin = context?.let { DimenUtils.getRealDimension(it, R.dimen.wan_dp_12) } ?: 0f
                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        // Compares the child's index among attached views with the adapter's item
                        // count. With 3 items all on screen, children 0 and 1 get a line and child
                        // 2 does not; with no data the range is empty and nothing is drawn.
                        if (i in 0 until searchResultAdapter.data.size - 1) {
                            val childAt = parent.getChildAt(i)
                            val layoutParams = childAt.layoutParams
                            if (layoutParams is RecyclerView.LayoutParams) {
                                val left = childAt.left + margin
                                // Starting below the child's bottom margin places the line in the
                                // space after the item rather than over it.
                                val top = childAt.bottom + 1.0f * layoutParams.bottomMargin
                                val right = childAt.right - margin
                                val bottom = top + height
                                // 画线
                                c.drawRect(left, top, right, bottom, paint)
                            }
                        }
                    }
                }
            }
        })

        // The safe call skips setup when the empty view has no list with this id; the hot list
        // uses 4 columns.
        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvOutsideGameList)
            ?.apply {
                layoutManager = GridLayoutManager(this@JointGameSearchResultFragment.context, 4)
                adapter = hotSearchAdapter
                isNestedScrollingEnabled = true
            }
        // Rows run left to right and wrap onto new lines, aligned to the start.
        binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvHotGameList)?.apply {
            val flexboxLayoutManager = FlexboxLayoutManager(requireContext())
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            layoutManager = flexboxLayoutManager
            adapter = recommendAdapter
            isNestedScrollingEnabled = true
        }

        // The next page comes back through gameSearchResultLiveData as a non-refresh emission and
        // is appended.
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }
        // A position out of range or an item of another class returns early. Type 5 opens the
        // embedded game and type 6 opens the outside jump; any other type or a null bean does
        // nothing.
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.getOrNull(position) as? GameItem ?: return@setOnItemClickListener
            if (item.type == 5) {
                item.gameBean?.let { bean ->
                    go2Game(bean, false)
                }
            } else if (item.type == 6) {
                item.content?.let { bean ->
                    go2OutsideJumpGame(bean, false)
                }
            }
        }
        // Items in the empty state pass true, which changes the channel argument and the logged
        // source value.
        hotSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data.getOrNull(position) as? ContentBean ?: return@setOnItemClickListener
            go2OutsideJumpGame(bean, true)
        }
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            go2Game(bean, true)
        }
        // Retry does not search again; it only shows a toast after 500 ms.
        binding.statusLayout.setEmptyRetryListener { view  ->
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500)
        }

        // A refresh replaces the list and picks the empty or content state, while a later page
        // only appends. hasMore then either re-enables load-more or ends it.
        searchViewModel.gameSearchResultLiveData.observe(this) {
            if (it.isRefresh) {
                searchResultAdapter.setNewInstance(it.gameList)
                if (it.gameList.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                searchResultAdapter.addData(it.gameList)
            }
            if (it.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        // Any emission shows loading; the state is left only when the next refresh result calls
        // showEmpty or showLastChild, since appended pages never change it.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }
        // Copied into a new list, so the adapter holds its own list rather than infoBean's.
        searchViewModel.outsideGameSearchInfoLiveData.observe(this) { infoBean ->
            val arrayList = arrayListOf<Any>()
            arrayList.addAll(infoBean.hotGameList)
            hotSearchAdapter.setNewInstance(arrayList)
        }
        // toMutableList gives the adapter its own mutable copy of productList.
        searchViewModel.gameSearchInfoLiveData.observe(this) { searchInfo: GameV2SearchInfoBean ->
            recommendAdapter.setNewInstance(searchInfo.productList.toMutableList())
        }
    }

    /**
     * Left empty because all wiring and observers are set up in initView.
     */
    override fun initData() {
    }

    /**
     * Without a context the jump is skipped but the log event below is still sent; isTuiJian
     * chooses between the two channel values.
     */
    private fun go2OutsideJumpGame(contentBean: ContentBean, isTuiJian: Boolean = false) {
        context?.let {
            WanUtil.jumpOutsideGame(
                it,
                if (isTuiJian) StringDecoder.decode("") else StringDecoder.decode(""),
                contentBean.periodId,
                "",
            )
        }
        Logger2.Builder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), if (isTuiJian) StringDecoder.decode("") else StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), contentBean.prdId)
            .putString(StringDecoder.decode(""), contentBean.productName)
            .putInt(StringDecoder.decode(""), contentBean.periodNum)
            .putLong(StringDecoder.decode(""), contentBean.iconPictureId)
            .putString(StringDecoder.decode(""), contentBean.iconPictureName)
            .send()
    }

    /**
     * Opens the game by prdId and productName without needing a context, then logs the same fields
     * as the outside jump, except for the period fields.
     */
    private fun go2Game(gameV2Bean: GameV2Bean, isTuiJian: Boolean = false) {
        EmbedGameManager.getInstance().openGame(gameV2Bean.prdId, gameV2Bean.productName)
        Logger2.Builder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(if (isTuiJian) "" else ""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), gameV2Bean.prdId)
            .putString(StringDecoder.decode(""), gameV2Bean.productName)
            .putInt(StringDecoder.decode(""), gameV2Bean.iconPictureId)
            .putString(StringDecoder.decode(""), gameV2Bean.iconPictureName)
            .send()
    }
}
