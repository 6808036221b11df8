/*
 * Binds each ProductInfo search result to a list row, filling the icon, name, subtitle, income
 * text and star rating; LoadMoreModule lets the list request further pages.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.ProductInfo
import com.app.StringDecoder
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameSearchResultListBinding

class OutsideJumpGameSearchListAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_outside_game_search_result_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ProductInfo) {
        // The binding is created from the row view on every convert call rather than kept in the
        // holder.
        val binding = ItemOutsideGameSearchResultListBinding.bind(holder.itemView)

        binding.ivGameIcon.loadImage(item.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
        binding.tvGameName.text = item.productName
        binding.tvGameSubTitle.text = item.simpleDesc

        binding.tvMoney.text = item.incomeStr + StringDecoder.decode("")
        binding.gameScoreRatingBar.setScore(item.star, item.starScore)
    }
}
