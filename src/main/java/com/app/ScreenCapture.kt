/*
 * Copies a window into a screen-sized RGB_565 bitmap with PixelCopy on API 26 and above. It then
 * samples a 3x3 grid on the main thread to decide whether the screen is mostly one color. On a
 * match with saveFile set, it writes a low-quality JPEG to the external app cache and hashes it.
 * The callback gets the match flag, hash and path, while captureScreen's return value only tells
 * whether the copy was requested.
 */
package com.app

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.PixelCopy
import android.view.Window
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import java.io.File
import java.io.FileOutputStream

internal object ScreenCapture {

    fun captureScreen(
        window: Window,
        threshold: Float,
        saveFile: Boolean,
        callback: (Boolean, String, String) -> Unit
    ): Boolean {
        // PixelCopy with a Window needs API 26, so older devices get false and the callback never
        // runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val startTime = SystemClock.elapsedRealtime()
        return try {
            PixelCopy.request(
                window,
                Rect(0, 0, width, height),
                bitmap,
                { result ->
                    onPixelCopyFinished(width, height, bitmap, threshold, startTime, saveFile, callback, result)
                },
                Handler(Looper.getMainLooper())
            )
            // true only means the request was queued, and the result arrives later on the main
            // looper.
            true
        } catch (e: Exception) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e)
            false
        }
    }

    private fun onPixelCopyFinished(
        width: Int,
        height: Int,
        bitmap: Bitmap,
        threshold: Float,
        startTime: Long,
        saveFile: Boolean,
        callback: (Boolean, String, String) -> Unit,
        result: Int
    ) {
        if (result == PixelCopy.SUCCESS) {
            // Samples a 3x3 grid and checks how many points share the first point's color.
            val match = try {
                val points = mutableListOf<Pair<Int, Int>>()
                // With width 1080, stepX is 360 and the sampled x values are 180, 540 and 900,
                // while coerceIn keeps points inside very small bitmaps.
                val stepX = width / 3
                val stepY = height / 3
                for (i in 0 until 9) {
                    val row = i / 3
                    val col = i % 3
                    val x = (col * stepX + stepX / 2).coerceIn(0, width - 1)
                    val y = (row * stepY + stepY / 2).coerceIn(0, height - 1)
                    points.add(x to y)
                }
                val base = bitmap.getPixel(points[0].first, points[0].second)
                val same = points.count { bitmap.getPixel(it.first, it.second) == base }
                // With threshold 0.8, 9 × 0.8 = 7.2 truncates to 7, so at least 7 of 9 points must
                // equal the first, which always counts itself.
                same >= (points.size * threshold).toInt()
            } catch (e: Exception) {
                // Any error while sampling counts as no match.
                false
            }
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + (SystemClock.elapsedRealtime() - startTime))
            var filePath = ""
            if (match) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""))
                if (saveFile) {
                    try {
                        val name = (System.currentTimeMillis().toString()) + StringDecoder.decode("")
                        val file = File(PathUtils.getExternalAppCachePath(), name)
                        // Quality 20 keeps the cached JPEG small.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, FileOutputStream(file))
                        filePath = file.absolutePath
                    } catch (e: Exception) {}
                }
            }
            val md5 = if (filePath.isNotEmpty()) {
                // If hashing returns null, the current milliseconds are used as the identifier
                // instead.
                FileHashUtil.hash(File(filePath)) ?: System.currentTimeMillis().toString()
            } else {
                ""
            }
            // The bitmap is recycled before the callback, so it must not be touched after this
            // point.
            bitmap.recycle()
            callback(match, md5, filePath)
        } else {
            Log.e(StringDecoder.decode(""), StringDecoder.decode("") + result)
            // A failed copy reports no match with an empty hash and path.
            callback(false, "", "")
        }
    }
}
