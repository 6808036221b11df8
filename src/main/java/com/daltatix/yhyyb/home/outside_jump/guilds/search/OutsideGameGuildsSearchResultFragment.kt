/*
 * Shows guild search results from the activity-scoped search view model and opens the tapped
 * guild's jump target. initView binds the list and observes two LiveData streams. The result
 * stream replaces the whole list and toggles the empty state, and the loading stream shows the
 * loading view. initData does nothing, so this fragment shows only what the shared view model
 * publishes.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.app.GuildSearchItem
import com.app.StringDecoder
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameGuildsSearchResultFragment : AbstractFragment<PageOutsideGameGuildsSearchResultBinding>() {
    private val searchViewModel: OutsideGameGuildsSearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    private val searchResultAdapter by lazy {
        OutsideJumpGameGuildsSearchListAdapter()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameGuildsSearchResultBinding {
        return PageOutsideGameGuildsSearchResultBinding.inflate(
            inflater,
            container,
            false
        )
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        searchResultAdapter.setOnItemClickListener { adapter, _, index ->
            val item = adapter.data.getOrNull(index) as? GuildSearchItem ?: return@setOnItemClickListener
            context?.let {
                WanUtil.openPage(it, StringDecoder.decode(""), item.jumpValue)
            }
        }

        searchViewModel.gameSearchResultLiveData.observe(this) {
            // Copies the emitted list, so the adapter never holds the view model's own list
            // object.
            val newData = ArrayList(it)
            searchResultAdapter.setNewInstance(newData)
            if (it.isEmpty()) {
                binding.statusLayout.showEmpty()
            } else {
                binding.statusLayout.showLastChild()
            }
        }

        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            // Any emission shows the loading view whatever its value; the next result emission
            // switches to empty or content.
            binding.statusLayout.showLoading()
        }
    }

    override fun initData() {
    }

}
