/*
 * Draws one tab of the home bottom bar: an icon and caption over a painted background with a thin
 * outline along its top. bindItem sets the icon, the text color and the two paint colors, then
 * invalidates. onSizeChanged sizes two rectangles, and onDraw paints the outer one first and the
 * inner one over it, so only a strip of the outer color stays visible. A style of 2 enlarges the
 * icon and adds a circular bump above the bar.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.app.DimenUtils
import com.app.StringDecoder
import com.app.TabItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutHomeBottomTabBinding

class HomeBottomTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : RelativeLayout(context, attrs, defStyle) {

    var position: Int = -1
    /**
     * Assigning 2 makes the icon square at wan_dp_36 with a wan_dp_4 bottom margin; any other
     * value uses wan_dp_28 and wan_dp_2. The initial 1 does not run this setter, so the inflated
     * sizes hold until style is assigned.
     */
    var style: Int = 1
        set(value) {
            val lp = binding.tabImg.layoutParams
            (lp as? ViewGroup.MarginLayoutParams)?.apply {
                height = if (value == 2) DimenUtils.getPixelSize(context, R.dimen.wan_dp_36) else DimenUtils.getPixelSize(context, R.dimen.wan_dp_28)
                width = height
                bottomMargin = if (value == 2) DimenUtils.getPixelSize(context, R.dimen.wan_dp_4) else DimenUtils.getPixelSize(context, R.dimen.wan_dp_2)
                binding.tabImg.layoutParams = this
            }
            field = value
        }

    private val binding: LayoutHomeBottomTabBinding
    private val innerRect = RectF()
    private val outerRect = RectF()
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_home_bottom_tab, this, true)
        binding = LayoutHomeBottomTabBinding.bind(this)

        setBackgroundColor(Color.TRANSPARENT)

        // Layout containers skip onDraw by default; without this the background shapes would never
        // be painted.
        setWillNotDraw(false)
    }

    private fun bindThemed(item: TabItem) {
        binding.tabImg.setImageResource(item.themedIconRes)
        binding.tabText.text = item.title ?: ""
        binding.tabText.setTextColor(item.themedTextColor)
    }

    private fun bindActive(item: TabItem) {
        binding.tabImg.setImageResource(item.activeIconRes)
        binding.tabText.text = item.title ?: ""
        binding.tabText.setTextColor(item.activeTextColor)
    }

    private fun bindInactive(item: TabItem) {
        binding.tabImg.setImageResource(item.normalIconRes)
        binding.tabText.text = item.title ?: ""
        binding.tabText.setTextColor(item.normalTextColor)
    }

    /** [isThemed] switches the whole bar to the themed look of the currently selected item. */
    fun bindItem(item: TabItem, isActive: Boolean, isThemed: Boolean) {
        // Themed takes precedence over isActive, so in themed mode every tab, selected or not,
        // uses the themed icon and color.
        if (isThemed) {
            bindThemed(item)
        } else {
            if (isActive) {
                bindActive(item)
            } else {
                bindInactive(item)
            }
        }


        // The new paint colors only appear on the next draw, which the invalidate below requests.
        if (isThemed) {
            outerPaint.color = Color.parseColor(StringDecoder.decode(""))
            innerPaint.color = Color.parseColor(StringDecoder.decode(""))
        } else {
            outerPaint.color = Color.parseColor(StringDecoder.decode(""))
            innerPaint.color = Color.WHITE
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // h is the outline thickness: the inner circle is smaller by h, so a ring of the outer
        // color remains around it.
        val h = DimenUtils.getPixelSize(context, R.dimen.wan_dp_1).toFloat()
        // The circle's center sits at y = maxRadius, so its top touches the view's top edge; the
        // radius is twice wan_dp_12.
        val maxRadius = DimenUtils.getPixelSize(context, R.dimen.wan_dp_12) * 2f
        val centerX = width * 0.5f

        // The raised style draws a circular bump above the bar, outlined by the outer paint
        if (style == 2){
            canvas.drawCircle(centerX, maxRadius, maxRadius, outerPaint)
        }
        canvas.drawRect(outerRect, outerPaint)

        if (style == 2){
            canvas.drawCircle(centerX, maxRadius, maxRadius - h, innerPaint)
        }
        canvas.drawRect(innerRect, innerPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both specs are forced to EXACTLY with their given sizes, so the tab fills whatever bound
        // the parent offers, even under wrap_content.
        val widthMode = MeasureSpec.EXACTLY
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.EXACTLY
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val s = DimenUtils.getPixelSize(context, R.dimen.wan_dp_1).toFloat()
        // Both rectangles cover the lower 87.5% of the height, and the outer one starts s higher.
        // For a 100px view with s = 3px, the outer top is 9.5 and the inner top is 12.5, which
        // leaves a 3px line.
        outerRect.set(0f, height - height * 0.875f - s, width.toFloat(), height.toFloat())

        innerRect.set(0f, height - height * 0.875f, width.toFloat(), height.toFloat())
    }
}
