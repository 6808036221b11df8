/*
 * Binds an icon and a name for each ProductInfo in the list. Because the item type is Any, other
 * objects are left unbound.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.widget.ImageView
import com.app.ProductInfo
import com.app.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

/** The hot products shown when a CPL search finds nothing: icon and name. */
class OutsideGameHotSearchAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_outside_game_hot_search) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items that are not ProductInfo return early and keep whatever the recycled view last
        // showed.
        val product = item as? ProductInfo ?: return
        holder.getView<ImageView>(R.id.ivGameIcon).loadImage(product.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
        holder.setText(R.id.tvGameName, product.productName)
    }
}
