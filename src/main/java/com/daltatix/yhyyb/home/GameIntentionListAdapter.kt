/*
 * Fills each row of a game list from a flagged entry. The icon loads from the entry's URL and the
 * name is set. The selection overlay and check mark show only while the entry is enabled.
 */
package com.daltatix.yhyyb.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.FlaggedItem
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameIntentionBinding

class GameIntentionListAdapter : BaseQuickAdapter<FlaggedItem, BaseViewHolder>(R.layout.item_game_intention) {
    override fun convert(holder: BaseViewHolder, item: FlaggedItem) {
        val binding = ItemGameIntentionBinding.bind(holder.itemView)
        binding.ivGame.loadImage(item.item.iconUrl)
        binding.tvGame.text = item.item.gameName
        // Both branches set visibility, so a recycled row never keeps the marks of the entry it
        // showed before.
        if (item.enabled) {
            binding.vSelected.visibility = View.VISIBLE
            binding.ivSelected.visibility = View.VISIBLE
        } else {
            binding.vSelected.visibility = View.GONE
            binding.ivSelected.visibility = View.GONE
        }
    }
}
