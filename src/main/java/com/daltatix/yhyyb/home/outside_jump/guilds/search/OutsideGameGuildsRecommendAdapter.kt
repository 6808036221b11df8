/*
 * Binds each guild entry to a row of a recommended-guild list: icon, name, member count against
 * its limit, president and introduction. Each entry's isSelected flag decides whether the
 * introduction shows on one line with the arrow at 0° or in full with the arrow turned 180°.
 * Tapping the introduction flips that flag and re-binds only that row through notifyItemChanged.
 * The tap is wired only when the measured text is at least as wide as the wan_dp_289 dimension. A
 * debounced tap on the whole row opens the guild link through WanUtil.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.DimenUtils
import com.app.ImageLoader
import com.app.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemListRecommendGuildBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameGuildsRecommendAdapter() :
    BaseQuickAdapter<OutsideGameGuildsSearchViewModel.GuildSelection, BaseViewHolder>(
        R.layout.item_list_recommend_guild
    ), LoadMoreModule {
    /**
     * getOrNull returns quietly when the position is out of range, such as -1 from a holder that
     * is no longer laid out.
     */
    private fun closeDescription(position: Int) {
        val item = data.getOrNull(position) ?: return
        item.isSelected = false
        notifyItemChanged(position)
    }

    private fun expandDescription(position: Int) {
        val item = data.getOrNull(position) ?: return
        item.isSelected = true
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: OutsideGameGuildsSearchViewModel.GuildSelection) {
        val binding = ItemListRecommendGuildBinding.bind(holder.itemView)

        ImageLoader.loadImage(binding.ivGuildIcon, item.guild.icon)
        binding.tvGuildsName.text = item.guild.name
        // The count reads as members over limit, for example 12/50 after the decoded prefix.
        binding.tvGuildsNum.text = "${StringDecoder.decode("")}${item.guild.memberCount}/${item.guild.memberLimit}"
        binding.tvGuildsPresident.text = StringDecoder.decode("") + item.guild.presidentName
        binding.tvGuildsIntroduction.text = item.guild.introduction

        // Both branches set maxLines and rotation because rows are recycled, so skipping either
        // would keep the previous item's state.
        if (item.isSelected) {
            binding.tvGuildsIntroduction.maxLines = Int.MAX_VALUE
            binding.ivArrow.rotation = 180f
        } else {
            binding.tvGuildsIntroduction.maxLines = 1
            binding.ivArrow.rotation = 0f
        }

        val maxLength = DimenUtils.getDimenPx(context, R.dimen.wan_dp_289)

        var length = 0f
        try {
            // measureText measures the whole introduction on one line, whatever maxLines is. If it
            // throws, length stays 0 and the toggle is hidden.
            length = binding.tvGuildsIntroduction.paint.measureText(item.guild.introduction)
        } catch (_: Exception) {
        }

        // The arrow and the expand toggle are only offered when the introduction is wider than the available space
        if (length >= maxLength) {
            binding.ivArrow.visibility = View.VISIBLE
            // holder.layoutPosition is read when the click happens, so the correct row toggles
            // even after items move.
            binding.clGuildsIntroduction.setOnClickListener {
                if (item.isSelected) {
                    closeDescription(holder.layoutPosition)
                } else {
                    expandDescription(holder.layoutPosition)
                }
            }
        } else {
            binding.ivArrow.visibility = View.GONE
            // An empty listener replaces any toggle left on this recycled view from an earlier,
            // longer introduction.
            binding.clGuildsIntroduction.setOnClickListener { }
        }

        ClickUtils.applySingleDebouncing(binding.root) {
            WanUtil.jump(holder.itemView.context, StringDecoder.decode(""), item.guild.link)
        }
    }
}
