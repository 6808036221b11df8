/*
 * Uploads a local file to a remote storage endpoint as a multipart form, using upload credentials
 * fetched first through ApiClient2.fetchBanner. upload works on a new thread: it returns if the
 * file is missing, derives an object key from the file's hash or the current time, then requests a
 * BannerInfo. Only when that succeeds with non-null info does it build a form of key, directory
 * path, credentials, fixed fields and the file itself. It then posts the form asynchronously to
 * the info's uploadUrl through OkHttp. Outcomes are only logged, and the caller receives no
 * result.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.app.ApiClient2
import com.app.BannerInfo
import com.app.FileHashUtil
import com.app.StringDecoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

class WebScreenCheckUploader {

    /**
     * One client is created lazily on the first upload and reused by later uploads from this
     * instance.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .build()
    }

    fun upload(folder: String, filePath: String) {
        Thread {
            // A missing file ends the thread without any log or callback.
            if (!FileUtils.isFileExists(filePath)) {
                return@Thread
            }
            // Hashing the contents maps the same file to the same key and so the same object name,
            // while the timestamp fallback gives a new name on each call.
            val key = FileHashUtil.hash(File(filePath)) ?: System.currentTimeMillis().toString()
            val ext = StringDecoder.decode("")
            ApiClient2.fetchBanner(object: ApiClient2.ApiCallback<BannerInfo> {
                override fun onResult(success: Boolean, mn: BannerInfo?, msg: String?, detail: String?) {
                    if (success && mn != null) {
                        val file = File(filePath)
                        val fileRequestBody = file.asRequestBody(StringDecoder.decode("").toMediaTypeOrNull())
                        val keyName = key + ext
                        // The path is a decoded root, then the folder, then keyName, so folder "a"
                        // gives root + "a/" + keyName.
                        val dir = StringDecoder.decode("") + folder + "/" + keyName

                        // The file part is added last, after nine text fields, which include the
                        // access key id, policy, signature and security token taken from mn.
                        val body = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(StringDecoder.decode(""), keyName)
                            .addFormDataPart(StringDecoder.decode(""), dir)
                            .addFormDataPart(StringDecoder.decode(""), mn.accessKeyId)
                            .addFormDataPart(StringDecoder.decode(""), mn.policy)
                            .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode(""))
                            .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode(""))
                            .addFormDataPart(StringDecoder.decode(""), StringDecoder.decode(""))
                            .addFormDataPart(StringDecoder.decode(""), mn.signature)
                            .addFormDataPart(StringDecoder.decode(""), mn.securityToken)
                            .addFormDataPart(StringDecoder.decode(""), keyName, fileRequestBody)
                            .build()
                        val request = Request.Builder()
                            .url(mn.uploadUrl)
                            .post(body)
                            .build()
                        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + mn)
                        // enqueue runs the request on OkHttp's own threads, so the creating thread
                        // finishes without waiting and the callbacks below run later.
                        okHttpClient.newCall(request).enqueue(object: Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e)
                            }

                            override fun onResponse(call: Call, response: Response) {
                                // Only the HTTP status decides success, and a failed response has
                                // its body text logged.
                                if (response.isSuccessful) {
                                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + mn.uploadUrl
                                            + StringDecoder.decode("") + folder + "/" + keyName)
                                } else {
                                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + response.body?.string())
                                }
                            }

                        })
                    }

                }
            })
        }.start()
    }
}
