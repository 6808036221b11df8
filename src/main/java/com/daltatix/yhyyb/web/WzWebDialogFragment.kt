/*
 * Shows a web view in a transparent, full-screen dialog. onCreateView loads the URL from the
 * arguments and ties the web view to this fragment's lifecycle and a bridge delegate, and onStart
 * sizes the window and applies the cancel flag. The bridge dismisses the dialog on a flag callback
 * and passes progress to updateRedPacketAmount for subclasses. The remaining lifecycle overrides
 * add analytics tracking after the normal call.
 */
package com.daltatix.yhyyb.web

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.app.BridgeListener
import com.app.StringDecoder
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding

abstract class WzWebDialogFragment : DialogFragment() {

    private var binding: PageWzWebviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = PageWzWebviewBinding.inflate(inflater, container, false)
            .also { this.binding = it }
        binding.wzWebView.transparentMode()
        // webViewDelegate is declared lower down, but property initializers run at construction,
        // so it is set before onCreateView.
        binding.wzWebView.businessDelegate = webViewDelegate
        binding.wzWebView.addLifecycleObserver(this)

        // With no arguments or no URL, an empty string is loaded instead of failing.
        val loadUrl =
            arguments?.getString(StringDecoder.decode("")) ?: ""
        binding.wzWebView.loadUrl(loadUrl)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // There is no dialog when the fragment is shown embedded, and then the window setup is
        // skipped.
        val dialog = dialog ?: return
        // Defaults to not cancelable when the flag was never supplied.
        val cancelable = arguments?.getBoolean(StringDecoder.decode(""), false) ?: false

        // This runs in onStart, when the dialog window exists, and sizes it to the display's full
        // pixel width and height.
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        dialog.window?.setLayout(width, height)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // One flag governs both outside taps and the back key.
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.setCancelable(cancelable)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    private val webViewDelegate = object : BridgeListener() {
        override fun handleFlag(flag: Boolean): Boolean {
            // State loss is allowed so that dismissing still works if the bridge calls back after
            // the state has been saved.
            dismissAllowingStateLoss()
            return true
        }

        override fun onProgress(progress: Double) {
            // The progress value goes to subclasses unchanged as the amount.
            updateRedPacketAmount(progress)
        }
    }

    open fun updateRedPacketAmount(amount: Double) {
    }

}
