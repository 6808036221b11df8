/*
 * Downloads an image on one background thread and inserts it into MediaStore's external images
 * collection. Saves run one after another, and each callback runs on that thread, not the main
 * thread. Every exception on the way, such as an HTTP error, an empty body or a failed insert or
 * stream, becomes onFailure with its message.
 */
package com.app

import android.app.Application
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.biz.base.utils.MediaSaveError
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Executors

/**
 * 把网络图片保存到系统相册（MediaStore 的 Pictures），在后台线程下载并写入，结果交给回调。
 */
object ImageSaver {
    private val executor = Executors.newSingleThreadExecutor()
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun saveImage(application: Application, imgUrl: String, callback: MediaSaveCallback) {
        executor.execute {
            try {
                val bytes = client.newCall(Request.Builder().url(imgUrl).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
                    response.body?.bytes() ?: throw IllegalStateException("empty body")
                }
                // For example, ".../img/b.png?x=1" gives "b.png". A URL that ends in '/' gives an
                // empty name, so the current millis are used instead.
                val name = imgUrl.substringAfterLast('/').substringBefore('?').ifEmpty { System.currentTimeMillis().toString() }
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    // Only the bounds are decoded, which is enough to read the MIME type from the
                    // bytes. If the bytes are not a decodable image, "image/jpeg" is used.
                    put(MediaStore.Images.Media.MIME_TYPE, BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        .also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }.outMimeType ?: "image/jpeg")
                }
                val resolver = application.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("insert failed")
                resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: throw IllegalStateException("open failed")
                callback.onSuccess()
            } catch (e: Exception) {
                callback.onFailure(MediaSaveError(e.message ?: e.toString()))
            }
        }
    }
}
