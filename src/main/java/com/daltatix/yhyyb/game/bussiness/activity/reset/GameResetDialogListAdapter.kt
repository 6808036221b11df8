/*
 * Binds each ProductInfo2 row of the confirmation list to its icon and name; the rows carry no
 * selection state.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.app.ImageLoader
import com.app.ProductInfo2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDialogGameResetBinding

class GameResetDialogListAdapter :
    BaseQuickAdapter<ProductInfo2, BaseViewHolder>(R.layout.wan_game_business_item_dialog_game_reset) {
    override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
        // The view binding is created again on each bind from the recycled item view.
        val binding = WanGameBusinessItemDialogGameResetBinding.bind(holder.itemView)
        ImageLoader.loadImage(binding.ivGameIcon, item.iconUrl)
        binding.tvGameName.text = item.name
    }

}
