/*
 * Shows a paged, pull-to-refresh list of products mixed with date items, fed by
 * OutsideJumpGameActiveNewMoreVM. A refresh requests with an empty cursor, while load-more passes
 * the cursor of the last DateItem in the list. Each state from the view model replaces or extends
 * the adapter's data, then drives the empty view and the load-more footer. Tapping a product
 * launches it through WanUtil.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.DateItem
import com.app.PagingMarkerItemProvider
import com.app.ProductItem
import com.app.ProductItemProvider
import com.app.StringDecoder
import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.databinding.PageOutsideJumpGameListBinding
import com.daltatix.yhyyb.utils.WanUtil

/** More activities of the CPL tab: the products of OutsideJumpGameActiveNewMoreVM, grouped by date, paged. */
class OutsideJumpGameActiveNewMoreActivity : AbstractActivity<PageOutsideJumpGameListBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OutsideJumpGameActiveNewMoreActivity::class.java))
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(OutsideJumpGameActiveNewMoreVM::class.java)
    }

    private val listAdapter by lazy { OutsideJumpGameListAdapter() }

    override fun initView() {
        binding.rvGame.layoutManager = LinearLayoutManager(this)
        binding.rvGame.adapter = listAdapter
        listAdapter.addItemProvider(ProductItemProvider())
        listAdapter.addItemProvider(PagingMarkerItemProvider())
        listAdapter.loadMoreModule.setOnLoadMoreListener {
            // The cursor comes from the last DateItem. For example, data [date c1, product, date
            // c2, product] sends c2. With no DateItem, an empty cursor is sent, the same as a
            // refresh.
            viewModel.requestList(false, (listAdapter.data.findLast { it is DateItem } as? DateItem)?.cursor ?: "")
        }
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.requestList(true, "") }
        listAdapter.setOnItemClickListener { _, _, position ->
            val item = listAdapter.data[position] as? ProductItem ?: return@setOnItemClickListener
            WanUtil.launchProduct(this, StringDecoder.decode(""), item.product.periodId, "")
        }
        viewModel.outsideJumpGameListLiveData.observe(this) { state ->
            binding.swipeRefreshLayout.finishRefresh()
            // isFirst replaces the list; otherwise the items are appended after the existing ones.
            if (state.isFirst) listAdapter.setNewInstance(state.list.toMutableList()) else listAdapter.addData(state.list)
            // The empty view shows only when the whole adapter is empty, not when one appended
            // page is empty.
            if (listAdapter.data.isEmpty()) binding.statusLayout.showEmpty() else binding.statusLayout.showLastChild()
            // loadMoreEnd shows the end footer and stops the load-more listener from firing again.
            if (state.hasMore) listAdapter.loadMoreModule.loadMoreComplete() else listAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun initData() {
        // The loading view stays until the first state arrives and the observer switches the
        // status layout.
        binding.statusLayout.showLoading()
        viewModel.requestList(true, "")
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideJumpGameListBinding {
        return PageOutsideJumpGameListBinding.inflate(inflater, container, false)
    }
}
