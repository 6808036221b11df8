package com.biz.base.utils

/** 保存图片失败的原因。 */
class MediaSaveError(val des: String)
