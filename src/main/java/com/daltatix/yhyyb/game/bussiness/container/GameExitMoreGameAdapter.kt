/*
 * Fills each grid cell of the exit popup from a ProductInfo2 with a level image, an icon, the game
 * name and its category text. Views are found with getViewOrNull, so a cell layout lacking one of
 * these ids just leaves that field out.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.ImageLoader
import com.app.ProductInfo2
import com.daltatix.yhyyb.game.bussiness.R

class GameExitMoreGameAdapter(layoutResId: Int) : BaseQuickAdapter<ProductInfo2, BaseViewHolder>(layoutResId) {

    /**
     * BaseQuickAdapter calls this for each bound row, and every view is set from item alone, so a
     * recycled cell carries over nothing from the row it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
        holder.getViewOrNull<ImageView>(R.id.item_game_img)?.let {
            ImageLoader.loadImage(it, item.gameLevelPictureUrl, null, 0, R.color.action_bar_title_color)
        }
        holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
            ImageLoader.loadImage(it, item.getDynamicIconUrlOrDefault())
        }
        holder.getViewOrNull<TextView>(R.id.tvGameName)?.let {
            it.text = item.name
        }
        holder.getViewOrNull<TextView>(R.id.tvGameDesc)?.let {
            it.text = item.getCategoryOrEmpty()
        }
    }
}
