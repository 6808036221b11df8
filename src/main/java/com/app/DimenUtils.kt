/*
 * Resolves dimension resources to pixels and shows short toasts. Each alias, including the Context
 * extensions at the end, forwards to getDimenPx, getDimension or showToast, so a change to those
 * three changes every form.
 */
package com.app

import android.content.Context
import android.widget.Toast
import androidx.annotation.DimenRes

/**
 * 尺寸资源取值与短提示
 */
object DimenUtils {

    /** 尺寸资源的像素值（取整） */
    fun getDimenPx(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    /**
     * getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at one pixel or
     * more, so 0.4px becomes 1.
     */
    fun getPixelSize(context: Context, @DimenRes id: Int): Int = getDimenPx(context, id)

    fun getDimensionPixel(context: Context, @DimenRes id: Int): Int = getDimenPx(context, id)

    fun dimenPx(context: Context, @DimenRes id: Int): Int = getDimenPx(context, id)

    fun dimenToPx(context: Context, @DimenRes id: Int): Int = getDimenPx(context, id)

    fun toPx(context: Context, @DimenRes id: Int): Int = getDimenPx(context, id)

    /** 尺寸资源的像素值（不取整） */
    fun getDimension(context: Context, @DimenRes id: Int): Float = context.resources.getDimension(id)

    /**
     * Keeps the fraction: 10.5px stays 10.5 here, where the integer forms give a whole pixel
     * count.
     */
    fun getRealDimension(context: Context, @DimenRes id: Int): Float = getDimension(context, id)

    /** 短提示 */
    fun showToast(context: Context, message: CharSequence?) {
        // Toast has to be created on a thread with a Looper; every toast alias uses LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun toast(context: Context, message: CharSequence?) = showToast(context, message)

    fun showTip(context: Context, message: CharSequence?) = showToast(context, message)
}

fun Context.showTip(message: CharSequence?) = DimenUtils.showTip(this, message)

/**
 * Infix form, read as context dimenOf id.
 */
infix fun Context.dimenOf(@DimenRes id: Int): Int = DimenUtils.getDimenPx(this, id)

fun Context.getDimenPixels(@DimenRes id: Int): Int = DimenUtils.getDimenPx(this, id)
fun Context.showToast(message: CharSequence?) = DimenUtils.showToast(this, message)
