/*
 * Binds each task plan row, switching between a completed look (check mark shown, row number and
 * reward card hidden) and a pending look (the reverse). Each branch sets every view it toggles, so
 * a recycled holder never keeps the previous item's visibility, text or colours.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemOutsideJumpDetailBinding

class OutsideJumpDetailAdapter :
    BaseQuickAdapter<GameV2Bean.TaskPlan, BaseViewHolder>(
        R.layout.item_outside_jump_detail
    ) {
    override fun convert(holder: BaseViewHolder, item: GameV2Bean.TaskPlan) {
        // Binds to the holder's existing itemView on every call instead of caching the binding.
        val binding: ItemOutsideJumpDetailBinding = ItemOutsideJumpDetailBinding.bind(holder.itemView)
        if (item.isCompleted) {
            binding.tvNum.visibility=View.GONE
            // Numbering is 1-based, so position 0 shows "1". It is set even while the view is
            // hidden.
            binding.tvNum.text=(holder.layoutPosition+1).toString()
            binding.ivFinish.visibility=View.VISIBLE
            binding.tvReward.text=StringDecoder.decode("") + item.taskValue + ""
            binding.tvReward.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvStatus.text = StringDecoder.decode("")
            binding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.ivRewardCard.visibility=View.GONE
        } else {
            binding.tvNum.visibility=View.VISIBLE
            binding.tvNum.text=(holder.layoutPosition+1).toString()
            binding.ivFinish.visibility=View.GONE
            // Pending rows put taskValue before the decoded text, while completed rows put it
            // after.
            binding.tvReward.text="${item.taskValue}${StringDecoder.decode("")}"
            binding.tvReward.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvStatus.text = StringDecoder.decode("")
            binding.tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
            binding.ivRewardCard.visibility=View.VISIBLE
        }
        // The title comes from taskKey in both states.
        binding.tvTitle.text=item.taskKey
    }
}
