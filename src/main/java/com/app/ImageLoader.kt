/*
 * Loads an image URL into an ImageView with Glide and picks a GIF, WebP-drawable or plain request
 * by the URL's leading text. The object method and the ImageView extension map a null URL to an
 * empty string, fold their alias parameters into one placeholder and one error id, and pass them
 * to the top-level loadImage.
 */
package com.app

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

fun loadImage(
    view: ImageView,
    url: String,
    options: RequestOptions? = null,
    placeholder: Int = 0,
    error: Int = 0
) {
    // Each RequestOptions call returns the options to use, so the result is reassigned. Id 0 means
    // not given, so it never sets a placeholder or error image.
    var requestOptions = options ?: RequestOptions()
    if (placeholder != 0) requestOptions = requestOptions.placeholder(placeholder)
    if (error != 0) requestOptions = requestOptions.error(error)
    // This is set last, so AUTOMATIC replaces any disk cache strategy in the caller's options.
    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) // 默认策略

    when {
        // The first matching prefix wins, so this check runs before the one below.
        url.startsWith(StringDecoder.decode("")) -> {
            Glide.with(view.context)
                .asGif()
                .load(url)
                .apply(requestOptions)
                .into(view)
        }
        url.startsWith(StringDecoder.decode("")) -> {
            // optionalTransform crops only WebpDrawable results and leaves other decoded types
            // unchanged.
            Glide.with(view.context)
                .load(url)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())) // 可选变换
                .apply(requestOptions)
                .into(view)
        }
        else -> {
            // 普通图片（jpg, png 等）
            Glide.with(view.context)
                .load(url)
                .apply(requestOptions)
                .into(view)
        }
    }
}

/**
 * The same loading, called as ImageLoader.loadImage(view, url, …) or view.loadImage(url, …). The callers name the
 * placeholder and the error image in several ways; each name they use is a parameter here.
 */
object ImageLoader {
    fun loadImage(
        view: ImageView,
        url: String?,
        options: RequestOptions? = null,
        placeholder: Int = 0,
        error: Int = 0,
        placeholderRes: Int = 0,
        placeHolderRes: Int = 0,
        placeholderResId: Int = 0,
        placeHolderResId: Int = 0,
        errorResId: Int = 0,
        errorHolder: Int = 0
    ) {
        // Aliases are checked in parameter order, so placeholder=0, placeholderRes=7,
        // placeHolderResId=9 gives 7.
        com.app.loadImage(
            view, url ?: "", options,
            firstSet(placeholder, placeholderRes, placeHolderRes, placeholderResId, placeHolderResId),
            firstSet(error, errorResId, errorHolder)
        )
    }
}

/** placeError: the image shown both while loading and on failure */
fun ImageView.loadImage(
    url: String?,
    options: RequestOptions? = null,
    placeholder: Int = 0,
    error: Int = 0,
    placeHolder: Int = 0,
    placeholderRes: Int = 0,
    placeHolderRes: Int = 0,
    placeholderResId: Int = 0,
    placeholderDrawable: Int = 0,
    placeError: Int = 0
) {
    // placeError counts for the placeholder only when every earlier alias is 0, and error still
    // outranks it for the failure image.
    com.app.loadImage(
        this, url ?: "", options,
        firstSet(placeholder, placeHolder, placeholderRes, placeHolderRes, placeholderResId, placeholderDrawable, placeError),
        firstSet(error, placeError)
    )
}

/**
 * Returns the first nonzero id, or 0 when all are zero or none are passed.
 */
private fun firstSet(vararg resIds: Int) = resIds.firstOrNull { it != 0 } ?: 0
