/*
 * Adapter with two row layouts that takes its paging from LoadMoreModule. Each item's type picks
 * the layout. convert binds game data only, leaving type-1 rows with their inflated layout.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.app.StringDecoder
import com.app.ImageLoader
import com.app.GameListItem
import com.app.GameItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreBinding

class GameListMoreListAdapter : BaseMultiItemQuickAdapter<GameListItem, BaseViewHolder>(null),
    LoadMoreModule {

    init {
        // Type 0 is a game row and type 1 a classification row.
        addItemType(0, R.layout.item_game_list_v2_more)
        addItemType(1,R.layout.item_game_classification_list_more)
    }

    /**
     * Any view type other than 1 is treated as a game row, but a non-GameItem item returns early
     * and its row stays unbound.
     */
    override fun convert(holder: BaseViewHolder, item: GameListItem) {
        // 绑定游戏数据内容
        if (holder.itemViewType != 1) {
            // 游戏内容，需要的数据在单个游戏时候在有
            val gameInfo = item as? GameItem ?: return
            val binding = ItemGameListV2MoreBinding.bind(holder.itemView)
            binding.ivGameIcon.let {
                ImageLoader.loadImage(it, gameInfo.game.displayIconUrl, placeHolderResId = R.drawable.bg_f4f4f4_c14)
            }
            binding.tvGameName.text = gameInfo.game.productName
            binding.gameScoreRatingBar.setScore(gameInfo.game.star, gameInfo.game.starScore)
            binding.tvGameSubTitle.text = gameInfo.game.simpleDesc
            // A suffix is appended to the play count and the income text.
            binding.tvGamePlayNum.text = gameInfo.game.formatInPlayNumber() + StringDecoder.decode("")
            binding.tvGameRedPacket.text = gameInfo.game.displayIncome + StringDecoder.decode("")
        }

    }
}
