/*
 * Custom list row that inflates the search-history layout into itself, showing a text label and a
 * delete icon that appears only in edit mode. The text property reads back from the label, and
 * switchEditMode keeps the edit flag and the icon's visibility in step.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemSearchHistoryBinding

class ItemSearchHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ItemSearchHistoryBinding.bind(LayoutInflater.from(context).inflate(R.layout.item_search_history, this))

    var text: String = ""
        get() = binding.tvHistory.text.toString()
        set(value) {
            binding.tvHistory.text = value
            field = value
        }

    private var _editMode = false
    val editMode get() = _editMode

    /**
     * The only way to change editMode; passing false sets the icon to GONE, so it takes no layout
     * space.
     */
    fun switchEditMode(isEdit: Boolean) {
        this._editMode = isEdit
        binding.ivDelete.visibility = if (isEdit) View.VISIBLE else View.GONE
    }
}
