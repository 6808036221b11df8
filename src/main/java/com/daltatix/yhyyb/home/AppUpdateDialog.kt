/*
 * Shows a full-screen upgrade popup with release notes and the version name, and offers buttons
 * chosen by UpgradeInfo.type. It also downloads and installs the APK. The companion
 * AppUpdateDialogManager holds a weak reference to the dialog it last showed and dismisses that
 * one before showing another. onCreate binds the views and then calls resetBtnStatus. An update
 * press runs downloadApp, which cancels any earlier task, swaps the buttons for a progress bar and
 * starts DownloadManager. The listener callbacks log progress, restore the buttons on error and
 * install the file in onPending. onDismiss cancels any download still tracked.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.app.DimenUtils
import com.app.DownloadListener
import com.app.DownloadManager
import com.app.DownloadTask
import com.app.EventTracker
import com.app.Logger3
import com.app.PopupBuilder
import com.app.StringDecoder
import com.app.UpgradeInfo
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogAppUpdateBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class AppUpdateDialog(
    context: Context,
    private val versionUpgradeVo: UpgradeInfo,
    private val callback: OnSkipListener
) : FullScreenPopupView(context) {

    /**
     * Stays null until onCreate binds the content view; the button helpers return early while it
     * is null.
     */
    private var binding: DialogAppUpdateBinding? = null

    /**
     * Set only when startDownload succeeds; the listener sets it back to null in several
     * callbacks.
     */
    private var currentDownloadTask: DownloadTask? = null

    /**
     * Does nothing when no task is tracked, so the toast appears only when a task was really
     * cancelled; the field itself is not cleared here.
     */
    private fun cancelDownload(){
        currentDownloadTask?.let {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + it.getTaskId())
            it.cancel()
            DimenUtils.showToast(context, StringDecoder.decode(""))
        }
    }

    private fun downloadApp() {

        // A task started by an earlier press is cancelled before the new one begins.
        cancelDownload()

        updateDownloadBtnStatus()
        // Captured by the listener; only onRetry writes it.
        var progress = 0f
        val result = DownloadManager.startDownload(
            versionUpgradeVo.detail?.url ?: "",
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            object : DownloadListener() {
                private fun clearCurrentTask(){
                    currentDownloadTask = null
                }

                override fun onCompleted(download: DownloadTask?) {}

                override fun onProgress(
                    download: DownloadTask?,
                    downloadSize: Int,
                    totalSize: Int
                ) {
                    // This local shadows the outer progress and is only logged. For example, 512
                    // of 2048 gives 25.0. Float division means a totalSize of 0 yields Infinity
                    // (or NaN for 0/0) instead of throwing.
                    val progress = downloadSize * 100f / totalSize
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + progress.toInt())
                    clearCurrentTask()
                }

                override fun onRetry(
                    download: DownloadTask?,
                    downloadSize: Int,
                    totalSize: Int
                ) {
                    progress = downloadSize * 100f / totalSize
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + progress)
                    // The progress bar takes the percentage as a float from 0 to 100.
                    binding?.pbDownload?.setProgress(progress)
                }

                override fun onError(download: DownloadTask?, e: Throwable?) {
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + (e?.message ?: ""))
                    // Restores the buttons so the user can try again; for a type other than 2 or
                    // 3, resetBtnStatus dismisses the dialog instead.
                    resetBtnStatus()
                    ToastUtils.showShort(StringDecoder.decode(""))
                    clearCurrentTask()
                }

                override fun onPending(download: DownloadTask?) {
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + download?.path)
                    // Install runs only when both the task and its path are non-null, after the
                    // bar is filled to 100.
                    download?:return
                    val apkFile = download.path ?: return
                    binding?.pbDownload?.setProgress(100f)
                    DownloadManager.installApk(apkFile)
                    clearCurrentTask()
                }

                override fun onBlockComplete(
                    download: DownloadTask?,
                    downloadSize: Int,
                    totalSize: Int
                ) {
                }
            }
        )
        try {
            // A failed Result rethrows its exception here, and the catch puts the buttons back.
            val downloadTask = result.getOrThrow()

            Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + downloadTask.getTaskId())
            currentDownloadTask = downloadTask
        } catch (e: Exception) {
            e.printStackTrace()
            resetBtnStatus()
        }
    }

    private fun resetBtnStatus(){

        val binding = binding ?: return

        // Type 2 shows only the update button and hides the close icon with its listener removed.
        // Type 3 shows skip, update and close. Any other type dismisses at once and reports a
        // skip.
        when (versionUpgradeVo.type) {
            2 -> {
                binding.tvForceUpdate.visibility = View.VISIBLE

                // applySingleDebouncing ignores quick repeat clicks, so one press starts one
                // download.
                ClickUtils.applySingleDebouncing(binding.tvForceUpdate){
                    // 点击强制更新按钮
                    downloadApp()
                    EventTracker.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                binding.ivClose.visibility = INVISIBLE
                binding.ivClose.setOnClickListener(null)

            }
            3 -> {

                binding.flOptionalUpdate.visibility = View.VISIBLE

                ClickUtils.applySingleDebouncing(binding.tvOptionalSkip){
                    // The dialog is dismissed before the caller is told about the skip.
                    AppUpdateDialogManager.dismissCurrent()
                    // 点击可选更新按钮-忽略
                    callback.onSkip()
                    EventTracker.EventBuilder(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                ClickUtils.applySingleDebouncing(binding.tvOptionalUpdate){
                    // 点击可选更新按钮-更新
                    downloadApp()
                    EventTracker.EventBuilder(StringDecoder.decode(""))
                        .putString( StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .send()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                // 点击关闭弹窗图标
                binding.ivClose.visibility = VISIBLE
                binding.ivClose.setOnClickListener{
                    AppUpdateDialogManager.dismissCurrent()
                    callback.onSkip()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

            }
            else -> {
                AppUpdateDialogManager.dismissCurrent()
                // 不更新
                callback.onSkip()
            }
        }

    }

    private fun updateDownloadBtnStatus(){

        val binding = binding ?: return

        // Both button groups are hidden while the progress bar shows, so no button can be pressed
        // mid-download until resetBtnStatus runs again.
        binding.tvForceUpdate.visibility = View.GONE
        binding.flOptionalUpdate.visibility = View.GONE
        binding.pbDownload.visibility = View.VISIBLE
        binding.pbDownload.setProgressTemplate(StringDecoder.decode(""))

    }

    public override fun doAfterShow() {
        super.doAfterShow()
        // The event records whether the shown upgrade is type 2.
        EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), if(versionUpgradeVo.type == 2) StringDecoder.decode("") else StringDecoder.decode(""))
            .send()
    }

    public override fun onCreate() {
        super.onCreate()
        binding = DialogAppUpdateBinding.bind(contentView)
        binding?.apply {

            // Html.fromHtml renders the markup in the notes, and ScrollingMovementMethod lets long
            // notes scroll inside the TextView.
            tvUpdateInfo.text = Html.fromHtml(versionUpgradeVo.detail?.upgradeContent?:"")
            tvUpdateInfo.movementMethod = ScrollingMovementMethod.getInstance()

            tvVersionName.text = versionUpgradeVo.detail?.versionCodeStr?:""

        }

        // Runs after binding is assigned; earlier, resetBtnStatus would return without setting up
        // any button.
        resetBtnStatus()

    }

    public override fun onDismiss() {
        super.onDismiss()
        // Closing the dialog by any path cancels the tracked download.
        cancelDownload()
    }

    public override fun getImplLayoutId(): Int {
        return R.layout.dialog_app_update
    }

    interface OnSkipListener {
        fun onSkip()
    }

    companion object AppUpdateDialogManager{

        /**
         * A weak reference keeps the companion from holding the dialog and its context alive.
         * isShowing is true while a reference is held, even if its target has been collected.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent(){
            if(weakDialog == null) return
            weakDialog?.get()?.dismiss()
            // Cleared after dismissing, so isShowing turns false and a later show starts fresh.
            weakDialog = null
        }

        fun isShowing() = weakDialog != null

        fun show(context: Context, upgradeInfo: UpgradeInfo, callback: OnSkipListener) {
            if(weakDialog != null) dismissCurrent() // 如果已经显示 先关闭

            val dialog = AppUpdateDialog(context, upgradeInfo, callback)
            // Back press and outside taps cannot close the popup, so it closes only through its
            // own buttons or close icon.
            PopupBuilder.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .setBgColor(Color.parseColor(StringDecoder.decode("")))
                .setCustomPopup(dialog)
                .show()
            dialog.show()

            // Stored after showing, so dismissCurrent and isShowing refer to this new dialog.
            weakDialog = WeakReference(dialog)
        }

    }
}
