/*
 * Builds a search landing page with three parts: search history, a four-column hot-search grid,
 * and a wrapping list of recommendations. All three are fed by a view model shared with the host
 * activity. initView sets up the adapters and click handlers, then registers LiveData observers
 * that replace each list wholesale. Finally it asks the view model to load history and both result
 * sets. Item clicks start a game and send a tracking event, while history actions are passed on to
 * the view model.
 */
package com.daltatix.yhyyb.home.joint_search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.app.EmbedGameManager
import com.app.EventTracker
import com.app.ProductInfo
import com.app.StringDecoder
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchRecommendBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 集成搜索页
 *
 * */
class JointGameSearchRecommendFragment : AbstractFragment<PageJointGameSearchRecommendBinding>() {
    /**
     * Scoped to the activity, so sibling fragments of the same activity get this same instance. It
     * is lazy, so the first access must come after the fragment is attached, because
     * requireActivity throws before that.
     */
    internal val searchViewModel: JointGameSearchViewModel by lazy {
        ViewModelProvider(requireActivity())[JointGameSearchViewModel::class.java]
    }

    /**
     * The hot-search list holds ProductInfo items, while the recommend list below holds GameV2Bean
     * items. The click handlers cast to these types.
     */
    private val hotSearchAdapter by lazy {
        OutsideGameHotSearchAdapter()
    }
    private val recommendAdapter by lazy {
        GameSearchRecommendAdapter()
    }


    /**
     * Passes false for attachToParent because the fragment framework adds the returned view
     * itself.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageJointGameSearchRecommendBinding {
        return PageJointGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // 热门搜索
        binding.rvOutsideGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvOutsideGameList.adapter = hotSearchAdapter
        binding.rvOutsideGameList.isNestedScrollingEnabled = true
        // 推荐
        binding.rvGameList.apply {
            // Rows wrap and are packed to the start, so items of different widths flow line by
            // line.
            layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            adapter = recommendAdapter
        }
        binding.rvGameList.isNestedScrollingEnabled = true
        // 热门搜索点击
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val periodInfo = adapter.data.getOrNull(position) as? ProductInfo ?: return@setOnItemClickListener
            // The lookup above gives null for an out-of-range position or an item of the wrong
            // type, and the click is then ignored. The game opens by period id only while a
            // context exists.
            context?.let { WanUtil.openGame(it, StringDecoder.a(""), periodInfo.periodId, "") }
            // The event is sent even when the context is null. It carries the product id, name,
            // period number, icon id and icon name.
            EventTracker.EventBuilder(StringDecoder.a("")).putString(StringDecoder.a(""), StringDecoder.a("")).putString(StringDecoder.a(""), StringDecoder.a("")).putString(StringDecoder.a(""), periodInfo.prdId).putString(StringDecoder.a(""), periodInfo.productName).putInt(StringDecoder.a(""), periodInfo.periodNum).putLong(StringDecoder.a(""), periodInfo.iconPictureId).putString(StringDecoder.a(""), periodInfo.iconPictureName).send()
        }
        // 推荐点击
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            val periodInfo = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            // Recommended items launch by product id and name, unlike hot items, which open by
            // period id.
            EmbedGameManager.getInstance().launchGame(periodInfo.prdId, periodInfo.productName)
            // Same event shape as above, minus the period number, and here the icon id is put as
            // an Int.
            EventTracker.EventBuilder(StringDecoder.a("")).putString(StringDecoder.a(""), StringDecoder.a("")).putString(StringDecoder.a(""), StringDecoder.a("")).putString(StringDecoder.a(""), periodInfo.prdId).putString(StringDecoder.a(""), periodInfo.productName).putInt(StringDecoder.a(""), periodInfo.iconPictureId).putString(StringDecoder.a(""), periodInfo.iconPictureName).send()
        }
        // 搜索历史
        binding.searchHistoryView.setListener(object : GameSearchHistoryView.ItemListener {
            override fun onItemClick(pos: Int, data: String) {
                searchViewModel.historySearch(data)
            }

            override fun onItemDelete(pos: Int, data: String) {
                searchViewModel.deleteHistory(data)
            }

            override fun onDeleteAll() {
                // All history is cleared only from the dialog's confirm callback.
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        })
        // 观察搜索历史变化
        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            // An empty list hides the view and leaves edit mode, so the view comes back in normal
            // mode when entries return.
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            // Runs in both branches, so even a hidden view holds the current list.
            binding.searchHistoryView.refreshHistoryItem(it)
        }
        // 观察热门搜索结果变化
        searchViewModel.outsideGameSearchInfoLiveData.observe(this) {
            // Copies hotGameList into a new list, so the adapter does not share the model's list.
            hotSearchAdapter.setNewInstance(arrayListOf<Any>().apply {
                addAll(it.hotGameList)
            })
        }
        // 观察搜索结果变化
        searchViewModel.gameSearchInfoLiveData.observe(this) {
            recommendAdapter.setNewInstance(it.productList.toMutableList())
        }
        // 刷新搜索历史
        searchViewModel.refreshHistory()
        // History is reloaded first, then both result sets are requested. Their results reach the
        // adapters through the observers above.
        searchViewModel.requestSearchInfo()
        searchViewModel.requestOutsideSearchInfo()
    }

    /**
     * Empty, because all setup happens in initView.
     */
    override fun initData() {
    }


}
