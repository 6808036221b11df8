/*
 * Shows classification rows with at most one marked as selected. The selected row is drawn with a
 * white background and bold text. setSelected moves the selection flag inside the adapter's data
 * and redraws all rows.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.ClassifyItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameClassificationBinding

class OutsideJumpGameClassificationAdapter : BaseQuickAdapter<ClassifyItem, BaseViewHolder>(R.layout.item_outside_game_classification) {
    /**
     * Returns false and changes nothing for an out-of-range position. Otherwise it clears the
     * first selected item, marks the new one and returns true, even when the same position is
     * picked again.
     */
    fun setSelected(position: Int): Boolean {
        if (position < 0 || position >= data.size) return false
        data.find { it.selected }?.selected = false
        data[position].selected = true
        // A full refresh is used because both the old row and the new row need redrawing.
        notifyDataSetChanged()
        return true
    }

    override fun convert(holder: BaseViewHolder, item: ClassifyItem) {
        // The view binding is rebuilt from the recycled item view on each bind.
        val binding = ItemOutsideGameClassificationBinding.bind(holder.itemView)
        binding.tvTitle.text = item.info.name
        if (item.selected) {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
