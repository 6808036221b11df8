package com.daltatix.yhyyb.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.GameInfo
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemEmbedGameWinningIdeaV2GameBinding

/** The game list of the winning-idea story's style B: icon and name of each game. */
class EmbedGameWinningIdeaV2GameAdapter :
    BaseQuickAdapter<GameInfo, BaseViewHolder>(R.layout.item_embed_game_winning_idea_v2_game) {
    override fun convert(holder: BaseViewHolder, item: GameInfo) {
        val binding = ItemEmbedGameWinningIdeaV2GameBinding.bind(holder.itemView)
        binding.ivGameIcon.loadImage(item.iconUrl)
        binding.tvGameName.text = item.gameName
    }
}
