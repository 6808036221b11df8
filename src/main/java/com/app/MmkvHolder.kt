package com.app

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Opens the app's MMKV stores: the default one, one per id, and one per id and suffix (a game's H5 storage).
 * The callers name the same opening in several ways; each name below is one of them.
 */
object MmkvHolder {
    @JvmStatic
    fun get(id: String): MMKV = MMKV.mmkvWithID(id)

    @JvmStatic
    fun defaultMmkv(context: Context?): MMKV {
        init(context)
        return MMKV.defaultMMKV()
    }

    @JvmStatic
    fun getMmkv(context: Context?): MMKV = defaultMmkv(context)

    @JvmStatic
    fun mmkvWithId(context: Context?, id: String): MMKV {
        init(context)
        return MMKV.mmkvWithID(id)
    }

    @JvmStatic
    fun openMmkv(context: Context?, id: String): MMKV = mmkvWithId(context, id)

    @JvmStatic
    fun getMmkv(context: Context?, id: String): MMKV = mmkvWithId(context, id)

    @JvmStatic
    fun of(context: Context?, id: String, suffix: String): MMKV = mmkvWithId(context, id + suffix)

    @JvmStatic
    fun obtain(context: Context?, id: String, suffix: String): MMKV = of(context, id, suffix)

    @JvmStatic
    fun get(context: Context?, id: String, suffix: String): MMKV = of(context, id, suffix)

    @JvmStatic
    fun getStorage(context: Context?, id: String, suffix: String): MMKV = of(context, id, suffix)

    @JvmStatic
    fun prefs(context: Context?, id: String, suffix: String): MMKV = of(context, id, suffix)

    private fun init(context: Context?) {
        if (context != null) MMKV.initialize(context)
    }
}
