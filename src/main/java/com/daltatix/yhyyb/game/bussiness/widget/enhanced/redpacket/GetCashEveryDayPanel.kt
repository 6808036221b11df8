/*
 * Shows a row of day cells spread evenly across a fixed 230dp by 72dp panel, with a progress bar
 * behind them that reaches the finished days. bindData rebuilds the row from
 * RedBagStatus.redBagList, spacing GetCashEveryDayItemView cells by a computed gap, then sets
 * margins on vProgressBg and vProgress. bindData and onMeasure both use the same lazily computed
 * exactlyWidth, so the gap arithmetic matches the panel's measured width.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.app.DimenUtils
import com.app.RedBagStatus
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutGetCashEveryDayPanelBinding

class GetCashEveryDayPanel : FrameLayout {

    private val exactlyWidth by lazy {
        DimenUtils.toPx(context, R.dimen.wan_dp_230)
    }
    private val exactlyHeight by lazy {
        DimenUtils.toPx(context, R.dimen.wan_dp_72)
    }

    private val binding =
        WanGameBusinessLayoutGetCashEveryDayPanelBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.wan_game_business_layout_get_cash_every_day_panel,
                this,
                true
            )
        )

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    fun bindData(vr: RedBagStatus) {
        val list = vr.redBagList

        binding.llChangeContainer.removeAllViews()
        if (list.isEmpty()) {
            return // 如果没有数据，清空视图后直接返回
        }

        val context = context
        // 计算每个子项的固定宽度
        val itemWidth = DimenUtils.toPx(context, R.dimen.wan_dp_31)

        // 计算间隙的大小
        // 这里假设项目之间有间隙，所以间隙数量是 max(0, items.size - 1)。
        val availableSpace = exactlyWidth - list.size * itemWidth
        // For example, with 230 and 31 as the pixel sizes and 5 items, availableSpace is 230 - 155
        // = 75 and gap is 75 / 4 = 18. The integer remainder of 3 is left at the end of the row.
        val gap = if (list.size == 1) {
            0 // 如果只有一个项目，没有间隙
        } else {
            // 间隙总数是 (items.size - 1)
            availableSpace / (list.size - 1)
        }


        // 创建并添加子视图
        for (i in list.indices) {
            val item = list[i]
            val divider = GetCashEveryDayItemView(context)

            // The first cell gets no margin, so it starts at the container's start edge, and each
            // later cell is pushed along by gap.
            if (i > 0) {
                val dividerParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, // 宽度由内容决定
                    LayoutParams.WRAP_CONTENT  // 高度由内容决定
                )
                // 设置左边距为计算出的间隙大小
                dividerParams.setMarginStart(gap)
                divider.layoutParams = dividerParams
            }

            // 将子视图添加到容器中
            divider.bindItem(item)
            binding.llChangeContainer.addView(divider)
        }

        // This uses the same statusCode > 1 test that GetCashEveryDayItemView uses to choose the
        // finished look.
        val finishCount = list.count { it.statusCode > 1 }

        binding.vProgressBg.let {
            val progressBgParams =
                (it.layoutParams as? FrameLayout.LayoutParams) ?: return@let
            // Insetting half a cell on each side makes the track run from the center of the first
            // cell to the center of the last.
            progressBgParams.marginStart = itemWidth / 2
            progressBgParams.marginEnd = itemWidth / 2
            it.layoutParams = progressBgParams
        }

        binding.vProgress.let {
            val progressParams = it.layoutParams as? FrameLayout.LayoutParams ?: return@let
            progressParams.marginStart = itemWidth / 2
            // The right edge lands near the center of the finishCount-th cell. With the numbers
            // above and 2 finished, the covered width is 62 + 18 = 80 and marginEnd is 230 - 80 +
            // 15 = 165, so the bar spans 15 to 65. The second cell starts at 49, so its center is
            // 64.5.
            progressParams.marginEnd = exactlyWidth - (itemWidth * finishCount + gap * (finishCount - 1)) + itemWidth / 2
            it.layoutParams = progressParams
        }
    }

    /**
     * Like the cells, the panel ignores the parent's specs and always measures to exactlyWidth by
     * exactlyHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                exactlyWidth,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(exactlyHeight, MeasureSpec.EXACTLY),
        )
    }

}
