/*
 * Custom view that inflates the hot-search layout and fills it from a HotKeyword bean. Assigning a
 * bean writes its keyword into the label and loads the tag image only when tagUrl is non-empty.
 * Assigning null stores null but leaves the label and image as they were.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.ItemSearchHotBinding

class ItemSearchHotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ItemSearchHotBinding.bind(LayoutInflater.from(context).inflate(R.layout.item_search_hot, this))

    var bean: GameV2SearchInfoBean.HotKeyword? = null
        set(value) {
            if (value != null) {
                binding.tvHistory.text = value.keyword
                if (value.tagUrl.isNotEmpty())
                    binding.ivTag.loadImage(value.tagUrl)
            }
            field = value
        }
}
