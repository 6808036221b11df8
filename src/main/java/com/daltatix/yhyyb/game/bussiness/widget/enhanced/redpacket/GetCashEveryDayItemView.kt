/*
 * Renders one day record as a fixed 31dp by 73dp cell with an image and two lines of text.
 * bindItem splits records on statusCode. Values above 1, the same test GetCashEveryDayPanel uses
 * to count finished days, pick one image and one pair of title and subtitle colors. Every other
 * value picks the alternative image and colors. onMeasure ignores the parent's constraints, so the
 * cell's size never depends on the layout params it is given.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.app.DimenUtils
import com.app.RedBagStatus
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGetCashEveryDayBinding

class GetCashEveryDayItemView: LinearLayout {

    private val binding =
        WanGameBusinessItemGetCashEveryDayBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.wan_game_business_item_get_cash_every_day, this, true)
        )

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        -1
    )

    /**
     * All constructors lead here, and the binding initializer runs after this super call, once
     * context is set.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )


    /**
     * Each call overwrites the image, both colors and both texts, so a cell that is bound again
     * shows only the latest record.
     */
    fun bindItem(item: RedBagStatus.DayRecord){
        Glide.with(context)
            .load(
                if(item.statusCode > 1){
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("")
                }
            ).into(binding.ivRedBag)

        binding.tvTitle.apply {
            setTextColor(
                if(item.statusCode > 1){
                    Color.parseColor(StringDecoder.decode(""))
                } else {
                    Color.parseColor(StringDecoder.decode(""))
                }
            )
            text = item.statusDescription
        }

        binding.tvSubTitle.apply {
            setTextColor(
                if(item.statusCode > 1){
                    Color.parseColor(StringDecoder.decode(""))
                } else {
                    Color.parseColor(StringDecoder.decode(""))
                }
            )
            text = item.dayDescription
        }
    }

    /**
     * Both specs are replaced with EXACTLY sizes, so the WRAP_CONTENT params the panel assigns
     * still produce exactly 31dp by 73dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                DimenUtils.toPx(context, R.dimen.wan_dp_31),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                DimenUtils.toPx(context, R.dimen.wan_dp_73),
                MeasureSpec.EXACTLY
            )
        )
    }

}
