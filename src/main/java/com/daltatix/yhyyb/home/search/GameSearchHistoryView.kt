/*
 * Builds one ItemSearchHistoryView per keyword in a flow layout and routes their taps to an
 * ItemListener according to a shared edit-mode flag. switchEditMode swaps the bin icon for the
 * done and delete-all controls and pushes the mode to each existing chip. refreshHistoryItem
 * rebuilds the chips and applies the current mode to the new ones.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameSearchHistoryBinding

/**
 * The search history: one chip per keyword. A tap searches the keyword; the bin icon switches to edit mode,
 * where a tap deletes the keyword and "delete all" asks to clear the history.
 */
class GameSearchHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding: LayoutGameSearchHistoryBinding
    private var listener: ItemListener? = null
    /**
     * Read at tap time by each chip's listener, so toggling the mode changes what a tap on an
     * existing chip does.
     */
    private var editMode = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_game_search_history, this)
        binding = LayoutGameSearchHistoryBinding.bind(this)
        binding.ivEdit.setOnClickListener { switchEditMode(true) }
        binding.tvDone.setOnClickListener { switchEditMode(false) }
        binding.tvDeleteAll.setOnClickListener { listener?.onDeleteAll() }
        // Starts in normal mode. This runs before any chips exist, so only the controls change.
        switchEditMode(false)
    }

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    fun switchEditMode(isEdit: Boolean) {
        editMode = isEdit
        binding.ivEdit.visibility = if (isEdit) View.GONE else View.VISIBLE
        binding.tvDone.visibility = if (isEdit) View.VISIBLE else View.GONE
        binding.tvDeleteAll.visibility = if (isEdit) View.VISIBLE else View.GONE
        for (i in 0 until binding.flowLayout.childCount) {
            (binding.flowLayout.getChildAt(i) as? ItemSearchHistoryView)?.switchEditMode(isEdit)
        }
    }

    fun refreshHistoryItem(history: List<String>) {
        // Clears all chips, so each call shows exactly the given list.
        binding.flowLayout.removeAllViews()
        history.forEachIndexed { index, keyword ->
            val item = ItemSearchHistoryView(context)
            item.text = keyword
            item.switchEditMode(editMode)
            item.setOnClickListener {
                // index is the keyword's position in the list given to this call, so the third
                // chip reports 2.
                if (editMode) listener?.onItemDelete(index, keyword) else listener?.onItemClick(index, keyword)
            }
            binding.flowLayout.addView(item)
        }
    }

    interface ItemListener {
        fun onItemClick(position: Int, keyword: String)
        fun onItemDelete(position: Int, keyword: String)
        fun onDeleteAll()
    }
}
