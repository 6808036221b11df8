/*
 * Lists classification items, shading and bolding the selected row. A tap moves the single
 * selection to the tapped item, redraws every row and reports the position and the item's bean to
 * the callback.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.graphics.Typeface
import com.app.ClassificationItem
import com.app.StringDecoder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.ItemGameClassificationBinding

class GameClassificationAdapter(private val callback: ItemClickCallback) :
    BaseQuickAdapter<ClassificationItem, BaseViewHolder>(R.layout.item_game_classification) {

    interface ItemClickCallback {
        fun onItemClick(position: Int, item: GameV2ClassificationBean)
    }

    override fun convert(holder: BaseViewHolder, item: ClassificationItem) {
        val binding = ItemGameClassificationBinding.bind(holder.itemView)
        binding.tvName.text = item.bean.name
        // The position is captured when the row is bound and is the value later passed to the
        // callback.
        val position = holder.layoutPosition

        if (item.isSelected) {
            binding.root.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
            binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        binding.root.setOnClickListener {
            // Clears only the first selected item, which keeps exactly one selection as long as at
            // most one was selected before. Tapping the already-selected row clears it, selects it
            // again and still fires the callback.
            data.firstOrNull { it.isSelected }?.isSelected = false
            item.isSelected = true
            notifyDataSetChanged()
            callback.onItemClick(position, item.bean)
        }
    }


}
