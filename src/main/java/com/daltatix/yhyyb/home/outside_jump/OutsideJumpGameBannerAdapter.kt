/*
 * Binds each banner entry by loading its image into a circular-placeholder icon and building one
 * colored text line from a shortened title, the amount and the count. The banner library calls
 * onCreateHolder to inflate the row and onBindView to fill it.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.app.BannerItem
import com.app.StringDecoder
import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpBannerBinding
import com.youth.banner.adapter.BannerAdapter

class OutsideJumpGameBannerAdapter(datas: List<BannerItem>) : BannerAdapter<BannerItem, OutsideJumpGameBannerAdapter.ViewHolder>(datas) {
    override fun onBindView(
        holder: OutsideJumpGameBannerAdapter.ViewHolder?,
        data: BannerItem?,
        position: Int,
        size: Int
    ) {
        // If the library passes a null holder or null data, the row is left unbound.
        if (holder == null) {
            return
        }
        if (data == null) {
            return
        }
        holder.binding.ivIcon.loadImage(data.imageUrl, placeholder = R.drawable.bg_f4f4f4_circle)
        // A title longer than three characters keeps only its first four characters plus a decoded
        // suffix. For example, a six-character title becomes four characters plus the suffix.
        // Titles of up to three characters are shown as they are.
        val content = if (data.title.length > 3) {
            data.title.substring(0, 4) + StringDecoder.decode("")
        } else {
            data.title
        }
        // SpanUtils applies each setForegroundColor to the segment appended just before it. The
        // result is three separately colored pieces: the title, the amount with its surrounding
        // text, and the count.
        SpanUtils.with(holder.binding.tvInfo)
            .append(content)
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode("") + data.amount + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(data.count.toString() + "")
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemOutsideJumpBannerBinding = ItemOutsideJumpBannerBinding.bind(itemView)
    }

    override fun onCreateHolder(
        parent: ViewGroup,
        viewType: Int
    ): OutsideJumpGameBannerAdapter.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_outside_jump_banner, parent, false)
        return ViewHolder(view)
    }
}
