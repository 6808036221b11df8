/*
 * Shows the categories its view model publishes in a side list, and the games of the selected
 * category in a child fragment. It caches one child fragment per category id, so switching back to
 * a category reuses its fragment.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.StringDecoder
import com.biz.base.page.ViewPagerLazyFragment
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationBinding

/**
 * The classification tab (or, with isHomePage false, the full-screen page of one channel): the categories on the
 * side, the games of the selected one beside them.
 */
class GameClassificationFragment(private val isHomePage: Boolean = true) :
    ViewPagerLazyFragment<PageGameClassificationBinding>() {

    private val viewModel by lazy { ViewModelProvider(this)[GameClassificationViewModel::class.java] }
    private val listFragments = HashMap<Int, GameClassificationListFragment>()

    private val classificationAdapter by lazy {
        GameClassificationAdapter(object : GameClassificationAdapter.ItemClickCallback {
            override fun onItemClick(position: Int, item: GameV2ClassificationBean) = showCategory(item)
        })
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageGameClassificationBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.rvClassification.layoutManager = LinearLayoutManager(requireContext())
        binding.rvClassification.adapter = classificationAdapter
        // Each emission replaces the adapter's items and opens the first selected category; if
        // none is selected, the game area keeps what it already had.
        viewModel.classificationLiveData.observe(this) { items ->
            classificationAdapter.setNewInstance(items.toMutableList())
            items.firstOrNull { it.isSelected }?.let { showCategory(it.bean) }
        }
    }

    override fun initData() {
        // The int argument falls back to -1 when the fragment has no arguments or the key is
        // missing.
        viewModel.requestCategoryList(arguments?.getInt(StringDecoder.decode(""), -1) ?: -1)
    }

    private fun showCategory(bean: GameV2ClassificationBean) {
        // A cached child keeps the bean it was created with; a later bean with the same id is not
        // applied to it.
        val fragment = listFragments.getOrPut(bean.id) {
            GameClassificationListFragment(isHomePage).also { it.classificationBean = bean }
        }
        // Allows the swap even after the state is saved, at the cost that the swap may be lost on
        // restore.
        childFragmentManager.beginTransaction().replace(R.id.flGameList, fragment).commitAllowingStateLoss()
    }
}
