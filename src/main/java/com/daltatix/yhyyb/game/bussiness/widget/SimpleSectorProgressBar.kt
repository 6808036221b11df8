/*
 * Draws a circular progress ring as two arcs in one square. The first is a background arc spanning
 * progressBarMaxSweepAngle. On top of it sits an arc from the same start angle whose sweep is that
 * maximum scaled by progress over progressMax. onMeasure forces the view square and computes
 * arcRect, which onDraw then reuses, so drawing depends on a prior measure pass. Every public
 * setter stores its value, pushes colors or widths into the matching Paint where relevant, and
 * invalidates.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("CustomViewStyleable")
class SimpleSectorProgressBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : View(context, attrs) {

  companion object {
    private const val DEFAULT_PROGRESS_MAX = 100f

    /**
     * Canvas angles start at the 3 o'clock position and grow clockwise, so -90 starts the ring at
     * the top.
     */
    private const val DEFAULT_START_ANGLE = -90f

    private const val DEFAULT_SWEEP_ANGLE = 360f
  }

  private val arcRect = RectF()

  private val backgroundPaint = Paint().apply {
    isAntiAlias = true
    // Both paints use STROKE style, so arcs are drawn as outlines of this width with rounded ends
    // instead of filled wedges.
    strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
    strokeCap = Paint.Cap.ROUND
    style = Paint.Style.STROKE
  }

  private val progressPaint = Paint().apply {
    isAntiAlias = true
    strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
    strokeCap = Paint.Cap.ROUND
    style = Paint.Style.STROKE
  }

  /**
   * 进度条宽度(px)
   * */
  var progressBarWidth: Float =
    context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
    set(value) {
      field = value
      progressPaint.strokeWidth = value
      invalidate()
    }

  /**
   * 背景进度条宽度(px)
   * */
  var backgroundProgressBarWidth: Float =
    context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
    set(value) {
      field = value
      backgroundPaint.strokeWidth = value
      invalidate()
    }

  /**
   * 进度最大值, default:100
   * */
  var progressMax: Float = DEFAULT_PROGRESS_MAX
    set(value) {
      // Negative maxima fall back to 100, while zero is kept. Progress already stored is not
      // re-clamped when the maximum drops.
      field = if (value >= 0) {
        value
      } else {
        DEFAULT_PROGRESS_MAX
      }
      invalidate()
    }

  /**
   * 进度值
   * */
  var progress: Float = 0f
    set(value) {
      // Clamped only from above; e.g. 120 with max 100 stores 100, while negative values pass
      // through unchanged.
      field = if (value > progressMax) {
        progressMax
      } else {
        value
      }
      invalidate()
    }

  /**
   * 进度条颜色
   * */
  var progressBarColor: Int = Color.WHITE
    set(value) {
      field = value
      progressPaint.color = value
      invalidate()
    }

  /**
   * 背景进度颜色
   * */
  var backgroundProgressBarColor: Int = Color.WHITE
    set(value) {
      field = value
      backgroundPaint.color = value
      invalidate()
    }

  /**
   * 进度条开始角度
   * */
  var progressBarStartAngle: Float = DEFAULT_START_ANGLE
    set(value) {
      field = value
      invalidate()
    }

  /**
   * 进度条最大扫过角度
   * */
  var progressBarMaxSweepAngle: Float = DEFAULT_SWEEP_ANGLE
    set(value) {
      field = value
      invalidate()
    }

  init {
    // Values go through the setters, so each one updates its paint as well as its field.
    if (null != attrs) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar)
      val waveViewLineWidthDefault = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3)
      backgroundProgressBarWidth = typedArray.getDimensionPixelOffset(
        R.styleable.SimpleProgressBar_backgroundProgressBarWidth,
        waveViewLineWidthDefault
      ).toFloat()
      progressBarWidth = typedArray.getDimensionPixelOffset(
        R.styleable.SimpleProgressBar_progressBarWidth,
        waveViewLineWidthDefault
      ).toFloat()
      progressBarColor = typedArray.getColor(
        R.styleable.SimpleProgressBar_progressBarColor,
        Color.WHITE
      )
      backgroundProgressBarColor = typedArray.getColor(
        R.styleable.SimpleProgressBar_backgroundProgressBarColor,
        Color.WHITE
      )
      // Read while progressMax still holds its default, so this value is clamped against 100.
      progress = typedArray.getFloat(R.styleable.SimpleProgressBar_progress, 0f)
      progressBarStartAngle = typedArray.getFloat(
        R.styleable.SimpleProgressBar_progressBarStartAngle,
        DEFAULT_START_ANGLE
      )
      progressBarMaxSweepAngle = typedArray.getFloat(
        R.styleable.SimpleProgressBar_progressBarMaxSweepAngle,
        DEFAULT_SWEEP_ANGLE
      )
      typedArray.recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas ?: return
    //画背景进度条
    canvas.drawArc(
      arcRect, progressBarStartAngle, progressBarMaxSweepAngle,
      false, backgroundPaint
    )
    //画前景进度条
    canvas.drawArc(
      arcRect, progressBarStartAngle, progressBarMaxSweepAngle * progress / progressMax,
      false, progressPaint
    )
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val defaultHeight = suggestedMinimumHeight
    val defaultWidth = suggestedMinimumWidth
    // getDefaultSize takes the spec size for exact and at-most specs, and the suggested minimum
    // only when the spec is unspecified.
    var measureHeight = getDefaultSize(defaultHeight, heightMeasureSpec)
    val measureWidth = getDefaultSize(defaultWidth, widthMeasureSpec)
    // The smaller side is used for both dimensions; e.g. a 300 wide by 200 high spec gives a
    // 200x200 view.
    measureHeight = measureWidth.coerceAtMost(measureHeight)
    setMeasuredDimension(measureHeight, measureHeight)
    //计算描边区域
    val halfStroke = measureHeight * 0.03F
    arcRect.set(
      0F + halfStroke,
      0F + halfStroke,
      measureHeight - halfStroke,
      measureHeight - halfStroke
    )
  }
}
