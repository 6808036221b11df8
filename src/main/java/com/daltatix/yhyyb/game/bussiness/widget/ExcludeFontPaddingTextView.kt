/*
 * Strips vertical font padding from whatever text is set. Every setText call is wrapped in a span
 * whose LineHeightSpan reshapes each line's ascent and descent to sit tight around the measured
 * glyph bounds, and font padding is also turned off.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ExcludeFontPaddingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setIncludeFontPadding(false)
    }

    private fun getCustomText(text: CharSequence?): SpannableStringBuilder? {
        if (text == null) {
            return null
        }
        val spannable = SpannableStringBuilder(text)
        val spanLineHeight = object : LineHeightSpan {
            override fun chooseHeight(
                text: CharSequence, start: Int, end: Int,
                spanstartv: Int, lineHeight: Int, fontMetricsInt: Paint.FontMetricsInt
            ) {
                var rect = Rect()
                // Bounds are measured over the whole text, not just the line from start to end,
                // and rect.top is negative above the baseline.
                paint.getTextBounds(text.toString(), 0, text.length, rect)
                val originHeight = fontMetricsInt.descent - fontMetricsInt.ascent
                val targetHeight = max(
                    textSize.toInt(),
                    rect.bottom - rect.top
                )
                val topDiff = abs(fontMetricsInt.ascent - rect.top)
                val bottomDiff = fontMetricsInt.descent - rect.bottom
                val smallerDiff = min(topDiff, bottomDiff)
                // Half the surplus is trimmed from each side when the smaller ink gap can absorb
                // it. Otherwise the line hugs the ink on its tighter side and extends to
                // targetHeight on the other. Example: ascent -40, descent 10, ink -30..5 and
                // textSize 36 give target 36, gaps 10 and 5, and addHeight 7, which is not below
                // 5, so descent becomes 5 and ascent becomes -31. With textSize 44, addHeight is
                // 3, giving -37 and 7.
                val addHeight = (originHeight - targetHeight) / 2

                if (addHeight < smallerDiff) {
                    // shrink evenly on top and bottom
                    fontMetricsInt.ascent += addHeight
                    fontMetricsInt.descent -= addHeight
                } else if (topDiff < bottomDiff) {
                    //subtract topDiff, add padding to bottom
                    fontMetricsInt.ascent = rect.top
                    fontMetricsInt.descent = fontMetricsInt.ascent + targetHeight
                } else {
                    //subtract bottomDiff, add padding to top
                    fontMetricsInt.descent = rect.bottom
                    fontMetricsInt.ascent = fontMetricsInt.descent - targetHeight
                }
            }
        }
        spannable.setSpan(spanLineHeight, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(getCustomText(text), type)
    }
}
