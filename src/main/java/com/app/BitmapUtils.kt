/*
 * Bitmap helpers that render a view offscreen at an exact size and clip a bitmap to rounded
 * corners with a percentage alpha. They also scale a bitmap to fit a box, load one through Glide
 * as a suspend call, and check whether an app widget can be pinned. captureView chains renderView
 * into roundCorners.
 */
package com.app

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.RomUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

object BitmapUtils {
    /**
     * 圆角
     */
    fun roundCorners(bitmap: Bitmap, radius: Float, alpha: Int): Bitmap {
        // Draws an opaque black rounded rectangle, then draws the source with SRC_IN so that only
        // pixels inside that shape remain. The ARGB_8888 output keeps the cut corners transparent.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(0f, 0f, bitmap.width * 1.0f, bitmap.height * 1.0f)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.BLACK
        canvas.drawRoundRect(rectF, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // alpha is a percentage: 100 gives 255, and 50 gives 12750 / 100 = 127 by integer
        // division.
        paint.alpha = alpha * 255 / 100
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    fun renderView(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY forces the requested size. A view that is never measured and laid out has zero
        // size and draws nothing.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun captureView(view: View, width: Int, height: Int, radius: Float, alpha: Int = 100): Bitmap {
        return roundCorners(renderView(view, width, height), radius, alpha)
    }

    suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        // Suspends until Glide calls back. Failure and clearing both resume with null. The guard
        // resumes at most once, because clearing can follow a result and a second resume of a
        // continuation throws.
        return suspendCoroutine { continuation ->
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    private var resumed = false

                    // 只回调一次
                    private fun resumeOnce(bitmap: Bitmap?) {
                        if (!resumed) {
                            resumed = true
                            continuation.resume(bitmap)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        resumeOnce(null)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        resumeOnce(null)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        resumeOnce(resource)
                    }
                })
        }
    }

    /**
     * 图片缩放 等比例
     *
     * @param dstWidth  宽度
     * @param dstHeight 高度
     */
    fun scaleBitmap(origin: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
        val originWidth = origin.width
        val originHeight = origin.height
        // Takes the smaller ratio so the whole image fits inside the box. For example, 200x100
        // into 100x100 gives min(0.5, 1.0) = 0.5, so the result is 100x50 with filtering.
        val ratio = min(dstWidth / originWidth.toFloat(), dstHeight / originHeight.toFloat())
        val matrix = Matrix()
        matrix.postScale(ratio, ratio)
        return Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true)
    }

    /**
     * Widget是否可添加
     */
    fun canPinAppWidget(): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(AppContext.context)
        // Requires API 26 or higher and one of the listed ROMs, or a ROM whose name equals one of
        // two decoded names. The launcher must also support pin requests.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (RomUtils.isHuawei() ||
                        RomUtils.isOppo() ||
                        StringDecoder.decode("") == RomUtils.getRomInfo().name ||
                        StringDecoder.decode("") == RomUtils.getRomInfo().name ||
                        RomUtils.isGoogle()) &&
                appWidgetManager.isRequestPinAppWidgetSupported
    }
}
