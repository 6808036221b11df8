package com.app

import android.content.Intent

/**
 * Shares a page to WeChat, WeChat Moments or QQ. Their SDKs are not part of this build: each share goes to the
 * system share sheet as text (title, content and address), from which the user picks the app.
 */
class ShareManager private constructor() {

    fun shareWx(title: String?, content: String?, url: String?, imgUrl: String?) = share(title, content, url)

    fun shareWxMoments(title: String?, content: String?, url: String?, imgUrl: String?) = share(title, content, url)

    fun shareQq(title: String?, content: String?, url: String?, imgUrl: String?) = share(title, content, url)

    fun shareWebPage(title: String?, content: String?, url: String?, extra: String?) = share(title, content, url)

    fun shareLink(title: String?, content: String?, url: String?, extra: String?) = share(title, content, url)

    fun shareCard(title: String?, content: String?, url: String?, extra: String?) = share(title, content, url)

    private fun share(title: String?, content: String?, url: String?) {
        val text = listOf(title, content, url).filter { !it.isNullOrEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title ?: "").putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, title ?: "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(chooser)
    }

    companion object {
        private val INSTANCE = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = INSTANCE
    }
}
