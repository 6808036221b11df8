/*
 * Draws a full-view overlay colour, cuts a circular hole through it with an XOR paint, and centres
 * a highlight bitmap over that hole. The hole and bitmap both follow the centre of `rect`. Callers
 * position the spot by calling `setRect`, which stores the bounds and triggers a redraw; `onDraw`
 * reads only the rectangle's centre. The paint and bitmap are created lazily on first draw, so the
 * resource is decoded only once the view actually renders.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.app.DimenUtils
import com.app.StringDecoder
import com.daltatix.yhyyb.R

class EmbedGameWinningIdeaV2DialogFrame2MaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : View(context, attrs, defStyle) {
    /**
     * Target bounds in view coordinates; only its centre is used when drawing, so width and height
     * affect nothing but where that centre falls.
     */
    val rect = RectF()
    /**
     * XOR against the overlay already drawn clears the circle's pixels instead of painting over
     * them, which is what makes the hole.
     */
    private val targetPaintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(StringDecoder.decode(""))
            xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
        }
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightBitmapLazy = lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.embed_game_winning_idea_highlight)
    }
    private val highlightBitmap: Bitmap get() = highlightBitmapLazy.value
    private val targetPaint: Paint get() = targetPaintLazy.value

    init {
        // The XOR paint only cuts through the overlay on a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Converts origin plus size to edges, e.g. (10, 20, 100, 50) gives left 10, top 20, right 110,
     * bottom 70, centre (60, 45).
     */
    fun setRect(x: Int, y: Int, width: Int, height: Int) {
        rect.set(x.toFloat(), y.toFloat(), (x + width).toFloat(), (y + height).toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val canvas = canvas ?: return
        canvas.drawColor(
            Color.parseColor(StringDecoder.decode(""))
        )
        // The circle's diameter comes from this dimension, so the radius is half of it.
        val targetWidth = DimenUtils.dimenPx(context, R.dimen.wan_dp_78)
        canvas.drawCircle(
            rect.centerX(), rect.centerY(), targetWidth / 2f, targetPaint
        )
        val highlightWidth = DimenUtils.dimenPx(context, R.dimen.wan_dp_116)
        // Subtracting half of the highlight size from the centre puts the bitmap's top-left corner
        // so the bitmap is centred on the hole, assuming the image is square at that size.
        canvas.drawBitmap(
            highlightBitmap,
            rect.centerX() - highlightWidth / 2f,
            rect.centerY() - highlightWidth / 2f,
            paint
        )
    }
}
