/*
 * Binds one result row from a GameItem, taking each field from its game bean when present and from
 * its content otherwise. Load-more paging comes from the LoadMoreModule interface.
 */
package com.daltatix.yhyyb.home.joint_search

import com.app.GameItem
import com.app.StringDecoder
import com.app.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding

/** A row of the joint search's results: a game (type 5) or a CPL content (type 6). */
class JointGameSearchListAdapter :
    BaseQuickAdapter<GameItem, BaseViewHolder>(R.layout.item_game_search_result_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameItem) {
        val binding = ItemGameSearchResultListBinding.bind(holder.itemView)
        val game = item.gameBean
        val content = item.content
        binding.ivGameIcon.loadImage(game?.displayIconUrl ?: content?.iconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
        binding.tvGameName.text = game?.productName ?: content?.productName
        // With neither a game nor a content, the rating falls back to 0.0 with an empty score
        // text.
        binding.gameScoreRatingBar.setScore(game?.star ?: content?.star ?: 0.0, game?.starScore ?: content?.starScore ?: "")
        binding.tvGameSubTitle.text = game?.simpleDesc ?: content?.simpleDesc
        // The play count is shown only for games; a content-only row gets empty text.
        binding.tvGamePlayNum.text = game?.formatInPlayNumber()?.plus(StringDecoder.decode("")) ?: ""
        // The suffix is appended even when both incomes are missing, so such a row shows the
        // suffix alone.
        binding.tvGameRedPacket.text = (game?.displayIncome ?: content?.incomeStr ?: "") + StringDecoder.decode("")
    }
}
