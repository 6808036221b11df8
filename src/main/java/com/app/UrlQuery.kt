/*
 * Appends each map entry as an encoded query parameter and keeps any query the address already
 * has.
 */
package com.app

import android.net.Uri

/** Appends query parameters to an address. */
object UrlQuery {
    @JvmStatic
    fun build(url: String, params: Map<String, String>): String =
        Uri.parse(url).buildUpon().apply { params.forEach { (key, value) -> appendQueryParameter(key, value) } }
            .build().toString()
}
