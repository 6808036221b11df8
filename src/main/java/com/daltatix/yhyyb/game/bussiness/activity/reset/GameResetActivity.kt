/*
 * Lists games page by page from GameResetViewModel, lets the user mark as many as the remaining
 * reset count allows, and after GameResetDialog reports success clears each marked game's local
 * MMKV storage. initData starts a refreshing fetch. The LiveData observer registered in initView
 * either replaces or appends items and drives the load-more state, and a refresh also sets
 * resetCount. The marking rule depends on two things changing together: selectedSet holds adapter
 * positions, and each ResetItem carries an isSelected flag that the row image shows.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.BaseCallback
import com.app.EventTracker2
import com.app.MmkvHolder
import com.app.ProductInfo2
import com.app.StringDecoder
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameResetBinding
import org.json.JSONObject

class GameResetActivity : AbstractActivity<WanGameBusinessActivityGameResetBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GameResetActivity::class.java))
        }
    }

    private val vm by lazy {
        ViewModelProvider(this).get(GameResetViewModel::class.java)
    }

    private val adapter by lazy {
        GameResetListAdapter()
    }

    /**
     * Adapter positions of marked rows, kept in step with each item's isSelected flag; load-more
     * appends at the end, so earlier positions keep pointing at the same items.
     */
    private val selectedSet = mutableSetOf<Int>()

    /**
     * 剩余重置次数
     */
    private var resetCount = 0

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessActivityGameResetBinding {
        return WanGameBusinessActivityGameResetBinding.inflate(inflater, container, false)
    }

    /**
     * Requests the first page as a refresh; the result reaches the observer set up in initView.
     */
    override fun initData() {
        fetchData(true)
    }

    override fun initView() {
        // 初始化列表
        binding.rvGameList.layoutManager = LinearLayoutManager(this)
        binding.rvGameList.adapter = adapter
        // Each load-more request fetches the next page without refreshing, so the observer appends
        // instead of replacing.
        adapter.loadMoreModule.setOnLoadMoreListener {
            fetchData(false)
        }
        // Tapping toggles a row; unmarking is always allowed, while marking stops at resetCount.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            if (item.isSelected) {
                selectedSet.remove(position)
                item.isSelected = false
                adapter.notifyItemChanged(position)
            } else {
                // Example: with resetCount 2 and two rows marked, a tap on a third row returns
                // here and nothing changes.
                if (selectedSet.size >= resetCount) {
                    return@setOnItemClickListener
                }
                selectedSet.add(position)
                item.isSelected = true
                adapter.notifyItemChanged(position)
            }
            // Reached only after a real toggle, so the label always shows the current set size.
            binding.tvSelected.text = "${StringDecoder.decode("")}${selectedSet.size}"
        }

        // Initial label before any data, showing a size of 0.
        binding.tvSelected.text = "${StringDecoder.decode("")}${selectedSet.size}"

        // 重置按钮
        ClickUtils.applySingleDebouncing(binding.tvReset) {
            // Turns the marked positions into products; a position no longer inside the data is
            // skipped.
            val selectedItem = mutableListOf<ProductInfo2>()
            for (pos in selectedSet) {
                val item = adapter.data.getOrNull(pos) ?: continue
                selectedItem.add(item.item)
            }
            // With nothing marked, the reset tap does nothing and no dialog opens.
            if (selectedItem.isEmpty()) {
                return@applySingleDebouncing
            }

            val callback = object : BaseCallback {
                // Called by GameResetDialog only after the server accepts the submission; local
                // storage is cleared only after that.
                override fun onConfirm() {
                    // 清除本地数据
                    for (item in selectedItem) {
                        // Each product has its own storage keyed by productId, and clearing it
                        // removes only that game's saved data.
                        MmkvHolder.getStorage(GameBusinessSdk.application, item.productId, StringDecoder.decode("")).clear()
                    }
                    // 界面更新
                    updateResetCount(resetCount - selectedItem.size)
                    // All flags and the position set are cleared together so the two stay in step
                    // for the next round.
                    adapter.data.forEach { it.isSelected = false }
                    adapter.notifyDataSetChanged()
                    selectedSet.clear()
                    // 显示弹窗
                    GameReset2Dialog.show(this@GameResetActivity)
                    // 打点
                    selectedItem.forEach { item ->
                        val extra = JSONObject()
                        // Sends one tracking event per reset game, carrying its productId and
                        // name.
                        extra.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        extra.put(StringDecoder.decode(""), item.productId)
                        extra.put(StringDecoder.decode(""), item.name)
                        EventTracker2.track(StringDecoder.decode(""), extra)
                    }
                }

                override fun onDismiss() {}
            }
            // The dialog shows the chosen games and makes the server call; this callback runs only
            // on success.
            GameResetDialog.show(this, selectedItem, callback)
        }

        // 返回按钮
        ClickUtils.applySingleDebouncing(binding.ivClose) {
            finish()
        }

        vm.gameResetListLiveData.observe(this) {
            // A failure only marks load-more as failed; the list, the count and the info text are
            // left as they were.
            if (it.isFailed) {
                adapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            // A refresh replaces the whole list, takes the remaining count from the response and
            // rewrites the weekly info text; later pages only append rows.
            if (it.isRefreshing) {
                adapter.setNewInstance(it.itemList.toMutableList())
                updateResetCount(it.count)
                binding.tvInfo.text = "${StringDecoder.decode("")}${it.countPerWeek}${StringDecoder.decode("")}"
            } else {
                adapter.addData(it.itemList)
            }
            // isHasMore decides whether the list can ask for another page or shows its end state.
            if (it.isHasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    private fun fetchData(isRefresh: Boolean) {
        vm.queryGameReset(isRefresh)
    }

    /**
     * 更新剩余重置次数
     */
    private fun updateResetCount(count: Int) {
        // Builds a three-part coloured label with the count in the middle, then stores the count
        // that the marking cap in the item click reads.
        SpanUtils.with(binding.tv2)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(count.toString())
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
        resetCount = count
    }
}
