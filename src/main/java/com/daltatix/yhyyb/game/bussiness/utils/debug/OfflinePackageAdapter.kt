/*
 * Binds each offline package row to its game name and id, its last index URL and its folder, and
 * fills a nested list of the package's files through OfflinePackageFileItemAdapter.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import androidx.recyclerview.widget.LinearLayoutManager
import com.app.OfflinePackageItem
import com.app.StringDecoder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflinePackageBinding

class OfflinePackageAdapter : BaseQuickAdapter<OfflinePackageItem, BaseViewHolder>(
    R.layout.wan_game_business_item_game_offline_package, null
) {
    override fun convert(holder: BaseViewHolder, item: OfflinePackageItem) {
        val bingding: WanGameBusinessItemGameOfflinePackageBinding = WanGameBusinessItemGameOfflinePackageBinding.bind(holder.itemView)

        bingding.tvGameIdName.text = item.entity.gameAppName + StringDecoder.decode("") + item.entity.gameAppId
        bingding.tvLastIndex.text = item.entity.formatIndexUrl
        bingding.tvGameFolder.text = item.entity.gameAppId + "" + item.entity.indexUrlUnzipDirAlias

        // A new layout manager and file adapter are created on every bind, so a recycled row never
        // keeps the file list of the package it showed before.
        bingding.rvGameFileList.layoutManager = LinearLayoutManager(holder.itemView.context)

        val fileItemAdapter = OfflinePackageFileItemAdapter()
        bingding.rvGameFileList.adapter = fileItemAdapter

        // The files are copied into a new mutable list, so the inner adapter does not hold
        // item.files itself.
        val list = mutableListOf<OfflinePackageItem.FileInfo>()
        list.addAll(item.files)
        fileItemAdapter.setNewInstance(list)
    }

}
