/*
 * Header that shows a money amount and passes debounced withdraw taps to a callback set by its
 * owner.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameListV2MoreOutsideJumpHeaderBinding

class GameListMoreOutsideHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: LayoutGameListV2MoreOutsideJumpHeaderBinding
    /**
     * While it is null, withdraw taps do nothing.
     */
    var callback: OutsideHeaderCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_game_list_v2_more_outside_jump_header, this)
        binding = LayoutGameListV2MoreOutsideJumpHeaderBinding.bind(this)
        // Debounced, so a burst of rapid taps calls onWithdrawClick once.
        ClickUtils.applySingleDebouncing(binding.tvWithdraw) {
            callback?.onWithdrawClick()
        }
    }

    /**
     * Shows Float.toString output, so 1.5f shows "1.5" and 10f shows "10.0".
     */
    fun updateMoney(money: Float) {
        binding.tvMoney.text = money.toString()
    }

    interface OutsideHeaderCallback {
        fun onWithdrawClick()
    }


}
