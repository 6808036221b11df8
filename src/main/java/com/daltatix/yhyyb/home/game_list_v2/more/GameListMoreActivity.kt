/*
 * Shows a tabbed pager of game categories, one page per category loaded through GameListMoreVM.
 * initView wires the pager adapter, the TabLayoutMediator and a tab-selection listener, and
 * observes categoryLiveData. initData starts the request. Each delivered list goes to
 * refreshCategoryInfo, which rebuilds the fragments, re-attaches the mediator, jumps to the tab
 * whose type matches the intent extra and sends an analytics event. Tab selection and every resume
 * after the first then act on the current page's fragment. The mediator must be assigned in
 * initView before any list arrives.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.biz.base.page.AbstractActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.app.Logger2
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.LayoutGameListV2TabItemBinding
import com.daltatix.yhyyb.databinding.PageGameListV2MoreBinding
import com.daltatix.yhyyb.views.ViewPagerFragmentAdapter

/**
 *  更多游戏列表
 */
class GameListMoreActivity : AbstractActivity<PageGameListV2MoreBinding>() {

    companion object {
        fun start(
            context: Context,
            category_type: Int,
            page_title: String,
            from_page_des: String,
        ) {
            // The title, origin description and category type travel as intent extras, and
            // refreshCategoryInfo reads them back with the same decoded keys.
            val intent = Intent(context, GameListMoreActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), page_title)
            intent.putExtra(StringDecoder.decode(""), from_page_des)
            intent.putExtra(StringDecoder.decode(""), category_type)
            context.startActivity(intent)
        }
    }

    /**
     * The first onResume is skipped so the refresh in onResume only runs when the user returns to
     * the page.
     */
    private var isFirstResume = true

    private val adapter by lazy {
        ViewPagerFragmentAdapter(this)
    }

    /**
     * This is lateinit and assigned in initView. refreshCategoryInfo detaches and attaches it, so
     * a list delivered before initView would throw.
     */
    private lateinit var mediator: TabLayoutMediator

    /**
     * The mediator's tab callback reads names from this list by position, so it must match the
     * adapter's fragment list.
     */
    private val tabs = mutableListOf<GameV2CategoryBean>()

    private val gameListMoreVM by lazy {
        ViewModelProvider(this).get(GameListMoreVM::class.java)
    }

    private fun refreshCategoryInfo(tabs: List<GameV2CategoryBean>) {
        // The field is filled before mediator.attach because attach calls the tab callback, and
        // that callback indexes this list.
        this.tabs.clear()
        this.tabs.addAll(tabs)

        // An empty list shows the empty state, whose retry listener calls requestCategory again.
        if (tabs.isEmpty()) {
            binding.statusLayout.showEmpty()
        } else {
            binding.statusLayout.showLastChild()
        }
        // The mediator is detached while the fragment list is swapped, so attach rebuilds the tabs
        // once with the new count.
        mediator.detach()
        // Type 10 gets the outside-jump fragment and every other type gets GameListMoreFragment.
        // For example, types [3, 10] give [GameListMoreFragment, GameListMoreOutsideJumpFragment].
        val fragments = tabs.map { category ->
            if (category.type == 10) {
                GameListMoreOutsideJumpFragment().apply {
                    categoryBean = category
                }
            } else {
                GameListMoreFragment().apply {
                    categoryBean = category
                }
            }
        }
        adapter.setFragmentList(fragments).notifyDataSetChanged()
        mediator.attach()
        // If no category has the requested type, position is -1. The pager then keeps its current
        // page and the logged category is empty.
        val categoryType = intent.getIntExtra(StringDecoder.decode(""), -1)
        val position = this.tabs.indexOfFirst {
            it.type == categoryType
        }
        val initCategory = if (position >= 0) {
            // Passing false jumps straight to the page without scrolling through the pages in
            // between.
            binding.vpCategory.setCurrentItem(position, false)
            this.tabs[position].name
        } else {
            ""
        }
        val dataPage = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val fromPage = intent.getStringExtra(StringDecoder.decode("")) ?: ""

        Logger2.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), dataPage)
            .putString(StringDecoder.decode(""), initCategory)
            .apply {
                // The origin field is only added to the event when the caller supplied a non-empty
                // value.
                if (fromPage.isNotEmpty()) {
                    putString(
                        StringDecoder.decode(""),
                        fromPage
                    )
                }
            }
            .send()
    }

    /**
     * The loading state stays until categoryLiveData emits and refreshCategoryInfo replaces it.
     */
    private fun requestCategory() {
        binding.statusLayout.showLoading()
        gameListMoreVM.requestCategory()
    }

    /**
     * Gets the adapter's fragment for the current page and, based on its type, records a show
     * event. Exceptions are printed instead of propagating out of the tab listener.
     */
    private fun showTabEvent() {
        try {
            // This guards the case where the current item is past the list, such as item 0 with an
            // empty list (itemCount 0).
            if (binding.vpCategory.currentItem >= adapter.itemCount) {
                return
            }
            val fragment = adapter.createFragment(binding.vpCategory.currentItem)
            if (fragment is GameListMoreFragment) {
                fragment.recordShowEvent()
            } else if (fragment is GameListMoreOutsideJumpFragment) {
                fragment.recordShowEvent()
                fragment.refreshGoodGameQuickBuckArea()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A selected tab shows its indicator and uses 18sp bold text. Otherwise the indicator is
     * INVISIBLE, which keeps its layout space, and the text is 16sp normal. Each state uses its
     * own decoded colour.
     */
    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without a custom view are left unstyled, for example positions the mediator
        // callback skipped.
        val customView = tab.customView ?: return
        val binding = LayoutGameListV2TabItemBinding.bind(customView)
        binding.vTabItem.visibility = if (selected) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        binding.tvTabItem.textSize = if (selected) 18f else 16f
        binding.tvTabItem.typeface = Typeface.defaultFromStyle(
            if (selected) Typeface.BOLD else Typeface.NORMAL
        )
        binding.tvTabItem.setTextColor(
            Color.parseColor(
                if (selected) {
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("")
                }
            )
        )
    }

    override fun initData() {
        requestCategory()
    }

    override fun initView() {
        binding.vpCategory.adapter = adapter
        // Keeps two pages on each side of the current one alive.
        binding.vpCategory.offscreenPageLimit = 2
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.statusLayout.setEmptyRetryListener {
            requestCategory()
        }
        // This runs for each position on attach. Only position 0 starts styled as selected; later
        // changes go through the selection listener.
        mediator =
            TabLayoutMediator(binding.tbCategory, binding.vpCategory) { tab, position: Int ->
                if (position < tabs.size) {
                    val tabItem = LayoutInflater.from(this)
                        .inflate(R.layout.layout_game_list_v2_tab_item, null)
                    val binding = LayoutGameListV2TabItemBinding.bind(tabItem)
                    binding.tvTabItem.text = tabs[position].name
                    tabItem.tag = position
                    tab.setCustomView(tabItem)
                    updateTab(tab, position == 0)
                }
            }
        binding.tbCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTab(tab, false)
            }

            // Selecting a tab restyles it and records the show event for whatever page the pager
            // currently holds.
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTab(tab, true)
                showTabEvent()
            }

        })
        // Every emission rebuilds all tabs and pages, and the observer only fires while the
        // activity is at least started.
        gameListMoreVM.categoryLiveData.observe(this) {
            refreshCategoryInfo(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameListV2MoreBinding {
        return PageGameListV2MoreBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            try {
                if (binding.vpCategory.currentItem >= adapter.itemCount) {
                    return
                }
                val fragment = adapter.createFragment(
                    binding.vpCategory.currentItem
                )
                // Only an outside-jump page is refreshed on return; other fragment types are left
                // as they are.
                if (fragment is GameListMoreOutsideJumpFragment) {
                    fragment.refreshGoodGameQuickBuckArea()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
