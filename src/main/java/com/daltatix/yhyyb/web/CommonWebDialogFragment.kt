/*
 * Opens the web dialog over the current top activity, storing the URL and cancel flag under
 * decoded keys that WzWebDialogFragment reads back in onCreateView and onStart.
 */
package com.daltatix.yhyyb.web

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.app.AppContext
import com.app.StringDecoder

class CommonWebDialogFragment : WzWebDialogFragment() {

    companion object {
        
        fun show(url: String, cancelable: Boolean) {
            // Does nothing if there is no top activity or it is not a FragmentActivity, because
            // showing needs a support fragment manager.
            val topActivity = AppContext.getTopActivity() ?: return
            val fragmentActivity = topActivity as? FragmentActivity ?: return
            val dialog = CommonWebDialogFragment()
            dialog.arguments = Bundle().apply {
                putString(StringDecoder.decode(""), url)
                putBoolean(StringDecoder.decode(""), cancelable)
            }
            dialog.show(fragmentActivity.supportFragmentManager, "")
        }

    }

}
