/*
 * Renders search results as a mixed list with load-more paging from LoadMoreModule. View type 0 is
 * a game row and type 1 is a divider. Game rows show icon, name, star score, short description and
 * play count, and show the red-packet income only to users who are not logged in.
 */
package com.daltatix.yhyyb.home.search

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.GameResultItem
import com.app.UserSession
import com.app.ImageLoader
import com.app.MultiItem
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding

/** 游戏搜索结果列表适配器 */
class GameSearchResultAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(), LoadMoreModule {
    /**
     * Each MultiItem must report type 0 or 1 to map onto one of these two layouts.
     */
    init {
        addItemType(0, R.layout.item_game_search_result_list)
        addItemType(1, R.layout.item_game_classification_list_divider)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItem) {
        // Any view type other than 1 is bound as a game row; dividers get no binding.
        if (holder.itemViewType != 1) {
            // An item that is not a GameResultItem leaves the row unbound, so a recycled holder
            // keeps its old content.
            val result = item as? GameResultItem ?: return
            val binding = ItemGameSearchResultListBinding.bind(holder.itemView)
            ImageLoader.loadImage(
                binding.ivGameIcon,
                result.game.displayIconUrl,
                placeholderRes = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = result.game.productName
            binding.gameScoreRatingBar.setScore(result.game.star, result.game.starScore)
            binding.tvGameSubTitle.text = result.game.simpleDesc
            binding.tvGamePlayNum.text = result.game.formatInPlayNumber() + StringDecoder.decode("")
            // Login state is read at bind time, so rows show a login change only when rebound;
            // both visibilities are set in each branch because holders are recycled.
            if (UserSession.instance().isLoggedIn()) {
                binding.ivRedPacket.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.ivRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.text = result.game.displayIncome + StringDecoder.decode("")
            }
        }
    }
}
