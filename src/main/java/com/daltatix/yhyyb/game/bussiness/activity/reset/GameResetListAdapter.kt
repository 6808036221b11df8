/*
 * Renders ResetItem rows with icon, name and one of two mipmaps chosen by isSelected. The
 * LoadMoreModule interface gives the adapter the loadMoreModule that the activity uses for paging.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.app.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameResetBinding

class GameResetListAdapter :
    BaseQuickAdapter<GameResetViewModel.ResetItem, BaseViewHolder>(R.layout.wan_game_business_item_game_reset),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: GameResetViewModel.ResetItem) {
        val binding = WanGameBusinessItemGameResetBinding.bind(holder.itemView)
        ImageLoader.loadImage(binding.ivGameIcon, item.item.iconUrl)
        binding.tvGameName.text = item.item.name
        // The image only reflects isSelected at bind time, so whoever flips the flag must also
        // notify the adapter for the row to change.
        binding.ivSelected.setImageResource(if (item.isSelected) R.mipmap.wan_game_business_img_reset_2 else R.mipmap.wan_game_business_img_reset_1)
    }

}
