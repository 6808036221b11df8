/*
 * Binds each recommended game row. It loads the icon with a placeholder, shows the name, and
 * numbers rows by list position, giving the top three ranks bold text and their own color.
 */
package com.daltatix.yhyyb.home.search

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.ImageLoader
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameSearchRecommendBinding

/** 游戏搜索-推荐游戏列表 */
class GameSearchRecommendAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_search_recommend) {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        val binding = ItemGameSearchRecommendBinding.bind(holder.itemView)
        ImageLoader.loadImage(
            binding.ivGameIcon,
            item.displayIconUrl,
            placeholderRes = R.drawable.bg_f4f4f4_c8
        )
        binding.tvGameName.text = item.productName
        // layoutPosition is zero-based, so the first row shows 1; the number follows the row's
        // current place in the list, not any field of the game.
        val rank = holder.layoutPosition + 1 // 排序递增
        binding.tvNum.text = rank.toString()
        // Example: positions 0 to 2 show 1 to 3 in bold, and position 3 shows 4 in normal weight.
        // Both branches set color and typeface because a recycled holder keeps the previous row's
        // style.
        if (rank in 1..3) {
            binding.tvNum.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.tvNum.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
