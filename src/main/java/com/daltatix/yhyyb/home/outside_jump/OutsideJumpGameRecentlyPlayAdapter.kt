/*
 * Binds each ContentBean to the recently-played item layout by loading its iconUrl into iv1,
 * showing the placeholder drawable until the image arrives.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.ContentBean
import com.app.ImageLoader
import com.daltatix.yhyyb.R

class OutsideJumpGameRecentlyPlayAdapter :
    BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_outside_jump_recently_play) {
    override fun convert(holder: BaseViewHolder, item: ContentBean) {
        // A layout without iv1 is skipped.
        holder.getViewOrNull<ImageView>(R.id.iv1)?.also { iv1 ->
            ImageLoader.loadImage(
                iv1,
                item.iconUrl,
                placeHolderRes = R.drawable.bg_f4f4f4_c6
            )
        }
    }
}
