/*
 * Bottom popup that lets the user pick a share channel for one BindRequest item. Each channel icon
 * calls getShareUrl with a decoded channel key and then closes the popup. getShareUrl builds a
 * link through WanUtil.buildShareUrl and submits it with RewardApi.submitText. Its callback
 * dispatches on that same key to one of three ShareManager calls, or copies the returned url to
 * the clipboard. A null or empty url only produces a toast.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.lxj.xpopup.core.BottomPopupView
import com.app.AdTracker
import com.app.BindRequest
import com.app.PopupBuilder
import com.app.RewardApi
import com.app.ShareManager
import com.app.StringDecoder
import com.app.ToastHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.utils.WanUtil

@SuppressLint("ViewConstructor")
class TiktokShareDialog(
    context: Context,
    private val tiktokItemBean: BindRequest,
) : BottomPopupView(context) {

    companion object {
        /**
         * Wraps the given item in a new popup and shows it through PopupBuilder, so callers need
         * only a Context and the item.
         */
        fun showDialog(
            context: Context,
            item: BindRequest,
        ) {
            PopupBuilder.PopupConfigBuilder(context)
                .asCustom(TiktokShareDialog(context, item))
                .show().show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Every lookup uses ?., so a layout without one of these ids leaves that channel without a
        // handler instead of crashing; dismiss does not wait for the result of getShareUrl.
        findViewById<ImageView>(R.id.ivUrl)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWx)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWxMoments)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivQQ)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The layout returned here must hold the ids looked up in onCreate.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_share
    }

    /**
     * Requests the link for this item, then shares or copies it
     * depending on the chosen channel.
     */
    private fun getShareUrl(shareNetwork: String) {
        // prdId is read through the optional product, so a null product passes null into the URL
        // builder.
        val gameUrl = WanUtil.buildShareUrl(
            context,
            tiktokItemBean.product?.prdId,
            tiktokItemBean.getIdValue(),
            shareNetwork
        )

        // The matching AdTracker.dismiss runs first in the callback, before the url check, so it
        // happens on both the share and the empty-url paths.
        AdTracker.show()
        RewardApi.submitText(gameUrl) { _, url, _, _ ->
            AdTracker.dismiss()
            // The same shareExtra value goes unchanged to each of the three ShareManager calls.
            val shareExtra = StringDecoder.decode("")
            if (!url.isNullOrEmpty()) {
                // This when has no else branch, so a key that matches none of the cases does
                // nothing and shows no toast.
                when (shareNetwork) {
                    StringDecoder.decode("") -> {
                        ShareManager.getInstance().shareWebPage(
                            tiktokItemBean.shareTitle,
                            tiktokItemBean.shareContent,
                            url,
                            shareExtra
                        )
                    }
                    StringDecoder.decode("") -> {
                        ShareManager.getInstance().shareLink(
                            tiktokItemBean.shareTitle,
                            tiktokItemBean.shareContent,
                            url,
                            shareExtra
                        )
                    }
                    StringDecoder.decode("") -> {
                        ShareManager.getInstance().shareCard(
                            tiktokItemBean.shareTitle,
                            tiktokItemBean.shareContent,
                            url,
                            shareExtra
                        )
                    }
                    StringDecoder.decode("") -> {
                        ClipboardUtils.copyText(url)
                        ToastHelper.show(context, StringDecoder.decode(""))
                    }
                }
            } else {
                // A null or empty url shares and copies nothing; the user only sees this toast.
                ToastHelper.show(context, StringDecoder.decode(""))
            }
        }
    }
}
