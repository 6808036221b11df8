/*
 * Hosts a search bar over one fragment slot. The slot shows the recommend fragment at start and is
 * replaced by the result fragment once the shared JointGameSearchViewModel publishes a keyword.
 * The keyword passed to start becomes the field's hint, and it is searched when the field is left
 * empty. The search button and the keyboard's search key both go through search().
 */
package com.daltatix.yhyyb.home.joint_search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.app.StringDecoder
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageJointGameSearchBinding

/** The joint search: the recommend page until a keyword is searched, then its results. */
class JointGameSearchActivity : AbstractActivity<PageJointGameSearchBinding>() {

    companion object {
        /**
         * Puts the keyword under a StringDecoder key; initView reads it back into the hint.
         */
        fun start(context: Context, keyword: String, options: Bundle?) {
            context.startActivity(
                Intent(context, JointGameSearchActivity::class.java).putExtra(StringDecoder.decode(""), keyword),
                options
            )
        }
    }

    private val searchViewModel by lazy { ViewModelProvider(this)[JointGameSearchViewModel::class.java] }
    private val resultFragment by lazy { JointGameSearchResultFragment() }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PageJointGameSearchBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.etSearch.hint = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        binding.ivBack.setOnClickListener { finish() }
        binding.tvSearch.setOnClickListener { search() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
        show(JointGameSearchRecommendFragment())
        // Every search on this view model lands here. The field is rewritten only when it differs,
        // so a search typed here keeps its text and cursor. The result fragment replaces the
        // recommend page only once.
        searchViewModel.keywordLiveData.observe(this) {
            if (binding.etSearch.text.toString() != it) binding.etSearch.setText(it)
            if (!resultFragment.isAdded) show(resultFragment)
        }
    }

    override fun initData() {
    }

    private fun search() {
        // An empty field falls back to the hint. For example, opened with "abc" and nothing typed,
        // it searches "abc". With no hint either, nothing is searched.
        val keyword = binding.etSearch.text.toString().trim().ifEmpty { binding.etSearch.hint.toString() }
        if (keyword.isNotEmpty()) searchViewModel.search(keyword)
    }

    private fun show(fragment: Fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved. The cost is that the swap may be lost when state is restored.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
    }
}
