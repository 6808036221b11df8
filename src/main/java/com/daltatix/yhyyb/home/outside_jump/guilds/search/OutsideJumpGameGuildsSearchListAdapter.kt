/*
 * Fills each guild search result row from a GameSearchResult. The icon loads with a placeholder,
 * and the name, subtitle, leader and id go into text views.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.app.GameSearchResult
import com.app.StringDecoder
import com.app.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsSearchResultListBinding

class OutsideJumpGameGuildsSearchListAdapter : BaseQuickAdapter<GameSearchResult, BaseViewHolder>(R.layout.item_outside_game_guilds_search_result_list) {

    override fun convert(holder: BaseViewHolder, item: GameSearchResult) {

        // The binding is rebuilt from the recycled item view on each convert call.
        val bind = ItemOutsideGameGuildsSearchResultListBinding.bind(holder.itemView)

        bind.ivGuildsIcon.loadImage(item.getIcon(), placeholder = R.drawable.bg_f4f4f4_c8)
        bind.tvGuildsName.text = item.getName()
        bind.tvGameSubTitle.text = item.getSubTitle()
        // Leader and id each follow a prefix string produced by StringDecoder.decode.
        bind.tvGuildsLeader.text = StringDecoder.decode("") + item.getLeader()
        bind.tvGuildsId.text = StringDecoder.decode("") + item.getId()
    }
}
