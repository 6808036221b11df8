/*
 * Shows games from RewardApi.fetchYj in a two-column grid and opens a tapped one through
 * EmbedGameManager. One adapter is shared: initData fills it from the response, and initView
 * attaches it to the list and wires the item and settings clicks.
 */
package com.daltatix.yhyyb.oasas

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.app.EmbedGameManager
import com.app.RewardApi
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageOasasHomeBinding

class OasasHomeActivity : AbstractActivity<PageOasasHomeBinding>() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, OasasHomeActivity::class.java)
            // Together with NEW_TASK, this makes the screen the root of a fresh task and finishes
            // whatever was already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val oasasHomeAdapter = OasasHomeListAdapter()

    override fun initData() {
        RewardApi.fetchYj { success, data, msg, errCode ->
            if (!success || data == null) {
                return@fetchYj
            }
            val list = ArrayList<GameV2Bean>()
            list.addAll(data.productList)
            oasasHomeAdapter.setNewInstance(list)
        }
    }

    override fun initView() {
        binding.rvGameList.layoutManager = GridLayoutManager(this, 2)
        binding.rvGameList.adapter = oasasHomeAdapter
        binding.ivSetting.setOnClickListener {
            OasasHomeSettingDialog.show(this)
        }
        oasasHomeAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            oasasHomeAdapter.getItemOrNull(position)?.let {
                EmbedGameManager.instance.openGame(it.prdId, it.productName)
            }
        }
    }


    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOasasHomeBinding {
        return PageOasasHomeBinding.inflate(inflater, container, false)
    }

}
