/*
 * Runs the guild search screen, which stacks a recommendation fragment and a result fragment in
 * one container and shows one at a time. The ViewModel's page-switch LiveData picks which one
 * shows (1 recommendations, 2 results) and is copied into currentType. goBack reads currentType to
 * decide between returning to recommendations and finishing. A search trims the input, ignores it
 * if blank, hides the keyboard and asks the ViewModel to refresh. The ViewModel can also push a
 * keyword back into the input. Clearing the text requests page 1.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

class OutsideGameGuildsSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {
        /**
         * The bundle goes into the second startActivity argument, which Android treats as launch
         * options, not as Intent extras.
         */
        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, OutsideGameGuildsSearchActivity::class.java), bundle)
        }
    }

    private val searchViewModel by lazy {
        ViewModelProvider(this).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    private val recommendFragment by lazy {
        OutsideGameGuildsSearchRecommendFragment()
    }

    private val resultFragment by lazy {
        OutsideGameGuildsSearchResultFragment()
    }

    private fun goBack() {
        // On the result page, back clears the input and shows recommendations instead of closing.
        // Clearing the text also runs the watcher's empty branch, which requests page 1.
        if (currentType == 2) {
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }

    /**
     * Example: an EditText at left 40, top 200, size 600×100 spans x 40–640 and y 200–300. A touch
     * at (300, 250) keeps the keyboard, and one at (300, 400) hides it. Edges count as outside,
     * and focus on any other view never hides it.
     */
    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        }
        return false
    }

    private fun search() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(this@OutsideGameGuildsSearchActivity)
        searchViewModel.refreshSearch(keyword)
    }

    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    /**
     * Starts at 1 and changes only in the page-switch observer, so it tracks the page the
     * ViewModel last chose.
     */
    private var currentType = 1

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so the touch still
        // reaches its target.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this@OutsideGameGuildsSearchActivity)
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun initView() {
        // Both fragments share flContainer, and the showHide at the end of initView decides which
        // one is visible first.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)

        binding.etSearch.hint = StringDecoder.decode("")

        binding.ivBack.setOnClickListener { goBack() }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A non-empty input only shows the delete icon. An empty one also sends the screen
                // back to recommendations.
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Returning true consumes the keyboard's search action, and any other action falls through
        // to the default handling.
        binding.etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@OnEditorActionListener true
            }
            false
        })

        // Clears the input and requests page 1 directly, as well as through the text watcher.
        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }

        // Debouncing stops a quick double tap from starting two searches.
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        searchViewModel.gameSearchPageSwitchLiveData.observe(this) { type ->
            when (type) {
                1 -> FragmentUtils.showHide(recommendFragment, resultFragment)
                2 -> FragmentUtils.showHide(resultFragment, recommendFragment)
            }
            currentType = type
        }

        // Keeps the input in step with keywords the ViewModel sets, with the cursor placed at the
        // end.
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        FragmentUtils.showHide(recommendFragment, resultFragment)
    }

    /**
     * The system back action follows the same two-step path as the back icon.
     */
    override fun onBackPressed() {
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
    }

    /**
     * attachToParent is false, so the base class decides where the inflated root goes.
     */
    override fun getBinding(inflater: LayoutInflater, parent: ViewGroup?): PageGameSearchBinding {
        return PageGameSearchBinding.inflate(inflater, parent, false)
    }

}
