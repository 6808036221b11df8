/*
 * Single-layout adapter with load-more that binds GameV2Bean rows. Alongside the icon and text,
 * each row switches between a pending-reward tip and a reward card, and sets its action text from
 * whether the game is activated or installed.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.View
import com.app.AppContext
import com.app.AppInfo
import com.app.ImageLoader
import com.app.StringDecoder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreStyleOutsideJumpBinding

class GameListMoreOutsideJumpAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_more_style_outside_jump, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        val binding = ItemGameListV2MoreStyleOutsideJumpBinding.bind(holder.itemView)
        binding.ivGameIcon.let {
            ImageLoader.loadImage(it, item.displayIconUrl, placeHolderResId = R.drawable.bg_f4f4f4_c14)
        }
        binding.tvGameName.text = item.productName
        binding.tvGameCategory.text = item.appClassifyStrPlaceHolder()
        binding.tvGameSubTitle.text = item.simpleDesc
        // A suffix is appended to the play count and the income text.
        binding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")
        binding.tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")

        // Activated games show the unclaimed amount and hide the reward card and red-packet text;
        // other games show the reverse. Rows are recycled, so both branches set all three views to
        // clear the previous item's state.
        if (item.isActivate) {
            binding.tvRewardTips.text = "${item.unclaimedMoney}${StringDecoder.decode("")}"
            binding.tvRewardTips.visibility = View.VISIBLE
            binding.ivRewardCard.visibility = View.GONE
            binding.tvGameRedPacket.visibility = View.GONE
        } else {
            binding.tvRewardTips.text = ""
            binding.tvRewardTips.visibility = View.GONE
            binding.ivRewardCard.visibility = View.VISIBLE
            binding.tvGameRedPacket.visibility = View.VISIBLE
        }

        // Installation is checked again on every bind, using the item's package name.
        val isInstalled = AppInfo.isInstalled(AppContext.getContext(), item.packageName)
        // One text is used when the game is activated or installed and another when it is neither;
        // for example, an installed game that is not activated gets the first.
        binding.tvGo.text = StringDecoder.decode(if (item.isActivate || isInstalled) {
            ""
        } else {
            ""
        })
    }
}
