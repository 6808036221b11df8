/*
 * Adapter that shows each GameIntention as a list item with its game image and label. When the
 * item is selected, it also shows a highlight view and a selection icon.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.view.View
import com.app.GameIntention
import com.app.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogItemGameIntentionBinding

class GameIntentionListAdapter : BaseQuickAdapter<GameIntention, BaseViewHolder>(
    R.layout.wan_game_business_dialog_item_game_intention,
) {

    override fun convert(holder: BaseViewHolder, item: GameIntention) {
        // Binds the item view again on every convert call instead of keeping a binding in the
        // holder.
        val binding = WanGameBusinessDialogItemGameIntentionBinding.bind(holder.itemView)
        // The image URL comes from an optional config, so the value passed to the loader may be
        // null.
        ImageLoader.loadImage(binding.ivGame, item.timing.config?.imageUrlText)
        binding.tvGame.text = item.timing.label
        // Both selection views are set in both branches, because a recycled item view keeps the
        // visibility left by the item it showed before.
        if (item.isSelected) {
            binding.vSelected.visibility = View.VISIBLE
            binding.ivSelected.visibility = View.VISIBLE
        } else {
            binding.vSelected.visibility = View.GONE
            binding.ivSelected.visibility = View.GONE
        }
    }
}
