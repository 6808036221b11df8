/*
 * A centered popup that shows a loading layout and, when given non-empty text, writes that text
 * into its progress label once the popup is created.
 */
package com.biz.base

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.daltatix.yhyyb.databinding.DialogLoadingBinding
import com.lxj.xpopup.core.CenterPopupView
import com.app.StringDecoder

@SuppressLint("ViewConstructor")
class LoadingDialog(
    context: Context,
    private val textStr: String = StringDecoder.decode(""),
) : CenterPopupView(context) {

    private var binding: DialogLoadingBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onCreate() {
        super.onCreate()
        binding = DialogLoadingBinding.bind(contentView)
        // Empty text leaves whatever label text the layout itself defines.
        if (!TextUtils.isEmpty(textStr)) {
            binding?.tvProgress?.text = textStr
        }
    }
}
