/*
 * Binds each GameV2Bean row in the classification list to its item view: icon, name, category,
 * subtitle, play count, income and the action button label. The reward area and the button text
 * depend on whether the game is activated and whether its package is installed on the device.
 */
package com.daltatix.yhyyb.home.classification

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.app.AppContext
import com.app.AppInfo
import com.app.StringDecoder
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreStyleOutsideJumpBinding

class GameClassificationOutsideJumpAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_classification_item_style_outside_jump),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // The binding is created from the recycled item view on every bind, so each field set
        // below must be set for every item.
        val boundHolder = ItemGameListV2MoreStyleOutsideJumpBinding.bind(holder.itemView)
        boundHolder.ivGameIcon.loadImage(
            item.displayIconUrl, placeholderDrawable = R.drawable.bg_f4f4f4_c14
        )
        boundHolder.tvGameName.text = item.productName
        boundHolder.tvGameCategory.text = item.appClassifyStrPlaceHolder()
        boundHolder.tvGameSubTitle.text = item.simpleDesc
        boundHolder.tvGamePlayNum.text = "${item.formatInPlayNumber()}${StringDecoder.decode("")}"
        boundHolder.tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"
        // Both branches set the text and visibility of every reward view, so a recycled holder
        // never keeps the previous item's reward state.
        if (item.isActivate) {
            // 已激活，不展示奖励卡
            boundHolder.tvRewardTips.text = "${item.unclaimedMoney}${StringDecoder.decode("")}"
            boundHolder.tvRewardTips.visibility = View.VISIBLE
            boundHolder.ivRewardCard.visibility = View.GONE
            boundHolder.tvGameRedPacket.visibility = View.GONE
        } else {
            boundHolder.tvRewardTips.text = ""
            boundHolder.tvRewardTips.visibility = View.GONE
            boundHolder.ivRewardCard.visibility = View.VISIBLE
            boundHolder.tvGameRedPacket.visibility = View.VISIBLE
        }
        // Installation is checked again on each bind, so the label follows install changes
        // whenever rows are rebound.
        val installed = AppInfo.isInstalled(AppContext.getContext(), item.packageName)
        // The label picks one decoded string for the case of not activated and not installed, and
        // the other for every remaining case.
        boundHolder.tvGo.text = StringDecoder.decode(if (!item.isActivate && !installed) "" else "")
    }
}
