/*
 * Shows a long, centred toast whose custom view is inflated from a layout resource and carries a
 * formatted money amount. The nested RelativeLayout subclass limits its measured width to the app
 * screen width minus a 125dp margin, and keeps the height spec it is given.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ViewUtils
import com.app.MoneyFormatter
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class GameDoubleRewardToast(private val context: Context) {

    fun showRewardToast(money: Double) {
        val view = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_double_reward_2)
        // Nullable lookup: if the layout has no tvMoney view, the toast still shows, just without
        // the amount.
        val tvMoney = view.findViewById<TextView?>(R.id.tvMoney)
        tvMoney?.text = MoneyFormatter.format(money.toFloat())
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            this.view = view
            duration = Toast.LENGTH_LONG
        }.show()
    }

    class GameDoubleRewardToastRelativeLayout : RelativeLayout {
        companion object {

            private val TOAST_HORIZONTAL_MARGIN = ConvertUtils.dp2px(125f)
        }

        constructor(context: Context?) : super(context)
        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
        constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int
        ) : super(context, attrs, defStyleAttr)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // AT_MOST lets content stay narrower than the cap. On a 1080px-wide screen at density
            // 3 the cap is 1080 - 375 = 705px, and the parent's own width spec is ignored.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    ScreenUtils.getAppScreenWidth() - TOAST_HORIZONTAL_MARGIN,
                    MeasureSpec.AT_MOST
                ),
                heightMeasureSpec
            )
        }
    }
}
