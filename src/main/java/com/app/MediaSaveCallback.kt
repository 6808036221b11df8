package com.app

import com.biz.base.utils.MediaSaveError

interface MediaSaveCallback {
    fun onFailure(error: MediaSaveError)
    fun onSuccess()
}
