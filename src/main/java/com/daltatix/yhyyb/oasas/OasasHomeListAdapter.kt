/*
 * Binds each GameV2Bean to one grid cell: a rounded background in the item's color, a rounded icon
 * loaded by Glide, and the name and short description.
 */
package com.daltatix.yhyyb.oasas

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean

class OasasHomeListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_oasas_home) {
    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // Every view is looked up with getViewOrNull, so a layout lacking one of them just skips
        // that step.
        holder.getViewOrNull<View>(R.id.vGameBg)?.let {
            val drawable = GradientDrawable()
            // The radius is in pixels, so 16 dp becomes 32 px on a density-2.0 screen.
            drawable.cornerRadius = ConvertUtils.dp2px(16f).toFloat()
            // rotatingColor must be a string Color.parseColor accepts, such as "#FF8800"; any
            // other value makes it throw.
            drawable.setColor(Color.parseColor(item.rotatingColor))
            it.background = drawable
        }
        holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
            Glide.with(context)
                .load(item.iconUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(ConvertUtils.dp2px(12f))
                    )
                )
                .into(it)
        }
        holder.getViewOrNull<TextView>(R.id.tvGameName)?.let {
            it.text = item.productName
        }
        holder.getViewOrNull<TextView>(R.id.tvGameDesc)?.let {
            it.text = item.simpleDesc
        }
    }
}
