/*
 * Keeps both fragments added to one container and toggles which is visible from the view model's
 * page-switch LiveData: 1 shows the recommend page, 2 the results. Searches go through
 * OutsideGameSearchViewModel, started from the keyboard's search key, the debounced search button,
 * or once from the keyword passed to start. The view model can also write a keyword back into the
 * field. Clearing the field, by hand or with the clear icon, switches back to page 1.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

/**
 * The CPL search: a search bar over the history and hot-word page, or the results of OutsideGameSearchViewModel once
 * a search runs (starting with the given keyword); an emptied field returns to the history.
 */
class OutsideGameSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {
        private const val KEY_KEYWORD = "keyword"

        /**
         * The bundle is passed to startActivity as activity options, not as extras.
         */
        fun start(context: Context, keyword: String, bundle: Bundle?) {
            context.startActivity(Intent(context, OutsideGameSearchActivity::class.java).putExtra(KEY_KEYWORD, keyword), bundle)
        }
    }

    private val searchViewModel by lazy {
        ViewModelProvider(this).get(OutsideGameSearchViewModel::class.java)
    }

    private val recommendFragment by lazy { OutsideGameSearchRecommendFragment() }

    private val resultFragment by lazy { OutsideGameSearchResultFragment() }

    /**
     * Blank or whitespace-only input does nothing. Otherwise the keyboard closes and a fresh
     * search starts.
     */
    private fun search() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(keyword)
    }

    override fun initView() {
        // Both fragments are added up front, so switching pages only shows and hides them and each
        // keeps its state.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)
        binding.ivBack.setOnClickListener { finish() }
        // Runs on every edit, including setText from the view model, so emptying the field in any
        // way returns to page 1.
        binding.etSearch.doAfterTextChanged {
            binding.ivSearchDelete.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (it.isNullOrEmpty()) searchViewModel.pageSwitch(1)
        }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
        binding.ivSearchDelete.setOnClickListener { binding.etSearch.setText("") }
        // Single debouncing ignores quick repeated taps on the button.
        ClickUtils.applySingleDebouncing(binding.tvSearch) { search() }
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) { type ->
            when (type) {
                1 -> FragmentUtils.showHide(recommendFragment, resultFragment)
                2 -> FragmentUtils.showHide(resultFragment, recommendFragment)
            }
        }
        // Shows the recommend page before any page switch arrives.
        FragmentUtils.showHide(recommendFragment, resultFragment)
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            binding.etSearch.setText(it)
            // Puts the cursor after the keyword just written.
            binding.etSearch.setSelection(it.length)
        }
    }

    override fun initData() {
        // Hot words are requested on every launch. A non-empty keyword from the intent then starts
        // a search through defaultSearch.
        searchViewModel.requestSearchInfo()
        val keyword = intent.getStringExtra(KEY_KEYWORD) ?: ""
        if (keyword.isNotEmpty()) {
            searchViewModel.defaultSearch(keyword)
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameSearchBinding {
        return PageGameSearchBinding.inflate(inflater, container, false)
    }
}
