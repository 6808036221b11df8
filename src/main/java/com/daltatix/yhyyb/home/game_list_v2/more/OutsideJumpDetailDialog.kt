/*
 * Shows a bottom popup for one game wrapper with its icon, name, reward text and task plan list,
 * plus one button area that either launches the installed game or downloads it. The companion
 * keeps a weak reference to the shown popup, and show() dismisses any earlier one first. A
 * download starts from onCreate when the wrapper asks for auto download, or from the download
 * button: downloadApp waits for GameRemoteApi.deleteItem, then downloadAppPart2 starts a
 * DownloadManager task whose listener moves the bar, installs, records and clears
 * currentDownloadTask. The bar first animates to 30 over one second, then real or fake progress
 * takes over, and passing 50, 75 and 100 sends tracking events. Between show and dismiss the
 * dialog observes the activity lifecycle, so resuming refreshes the buttons unless a task is held.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.DownloadListener
import com.app.DownloadManager
import com.app.DownloadRecorder
import com.app.DownloadTask
import com.app.EventTracker
import com.app.RewardApi as GameRemoteApi
import com.app.Logger3
import com.app.PopupBuilder
import com.app.fi2
import com.app.loadImage
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOutsideJumpDetailBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import java.lang.ref.WeakReference

/**
 * 外链跳转游戏详情弹窗
 */
@SuppressLint("ViewConstructor")
class OutsideJumpDetailDialog(context: Context, private val wrapper: GameListV2ViewModel.GameWrapper) :
    BottomPopupView(context), LifecycleObserver {

    /**
     * Set in onCreate; every UI method returns early while it is null.
     */
    private var binding: DialogOutsideJumpDetailBinding? = null
    /**
     * Stored only after the download result succeeds and cleared by the listener's clearTask;
     * while non-null, onResume leaves the progress view alone and cancelDownload has something to
     * cancel.
     */
    private var currentDownloadTask: DownloadTask? = null
    /**
     * Keep the 50 and 75 events to one send per download; downloadAppPart2 resets both before each
     * start.
     */
    private var isRecord50Percent = false
    private var isRecord75Percent = false

    /**
     * 进度条30%
     */
    private var to30Animator: ValueAnimator? = null
    private val adapter by lazy { OutsideJumpDetailAdapter() }

    companion object {
        /**
         * A weak reference, so the companion does not keep the popup or its context alive after it
         * is gone.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Value the opening animation reaches, and the real-progress threshold at which
         * updateRealDownloadProgress cancels that animation.
         */
        private const val PROGRESS_DOWNLOAD_INITIAL = 30f

        /**
         * Called by the close button, the launch button and show(); with no recorded dialog it
         * returns, and if the popup was already collected only the reference is cleared.
         */
        fun dismissCurrent() {
            if (weakDialog == null) return
            val dialog = weakDialog?.get()
            dialog?.dismiss()
            weakDialog = null
        }

        /**
         * 展示弹窗, 已有弹窗时先关闭
         */
        fun show(context: Context, w: GameListV2ViewModel.GameWrapper) {
            if (weakDialog != null) {
                // 干掉上一个
                dismissCurrent()
            }
            // Back, outside touches and dragging are all disabled, so the popup closes only
            // through dismissCurrent.
            weakDialog = WeakReference(
                PopupBuilder.PopupConfigBuilder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .shadowBgColor(Color.parseColor(fi2.a("")))
                    .asCustom(OutsideJumpDetailDialog(context, w))
                    .show()
            )
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_outside_jump_detail
    }

    override fun onCreate() {
        super.onCreate()
        // rootView must exist in the inflated layout, otherwise the non-null assertion throws.
        binding = DialogOutsideJumpDetailBinding.bind(bottomPopupContainer.findViewById<ConstraintLayout>(R.id.rootView)!!)
        binding?.let {
            it.ivClose.setOnClickListener {
                dismissCurrent()
            }

            // 游戏图标
            val dp14 = context.resources.getDimensionPixelSize(R.dimen.wan_dp_14)
            it.ivGameIcon.loadImage(
                wrapper.gameInfo().displayIconUrl,
                options = RequestOptions().transform(RoundedCorners(dp14)),
                placeError = R.drawable.bg_f4f4f4_c14
            )

            // 标题
            it.tvGameName.text = wrapper.gameInfo().productName
            it.tvReward.text = wrapper.gameInfo().displayIncome + fi2.a("")
            it.tvTagType2.text = wrapper.gameInfo().appClassifyStr.toString()

            // 奖励金额
            if (wrapper.gameInfo().isActivate) {
                it.tvRewardMoney.visibility = View.VISIBLE
                // The unclaimed amount is shown only for activated games; otherwise the view is
                // hidden and its text cleared.
                it.tvRewardMoney.text = fi2.a("") + wrapper.gameInfo().unclaimedMoney + fi2.a("")
            } else {
                it.tvRewardMoney.visibility = View.GONE
                it.tvRewardMoney.text = ""
            }

            // 列表
            it.rvList.layoutManager = LinearLayoutManager(context)
            it.rvList.adapter = adapter
            // Copies taskPlanList into a new ArrayList so the adapter works on its own list.
            val list = ArrayList(wrapper.gameInfo().taskPlanList)
            adapter.setNewInstance(list)

            // With auto download the buttons are never shown first; downloadApp switches the view
            // to progress once the remote call succeeds.
            if (wrapper.isAutoDownload()) {
                // 直接下载
                downloadApp()
            } else {
                // 显示下载状态
                resetBtnStatus()
            }
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)
        EventTracker.newEvent(fi2.a(""))
            .putString(fi2.a(""), fi2.a(""))
            .putString(fi2.a(""), wrapper.gameInfo().prdId)
            .putString(fi2.a(""), wrapper.gameInfo().productName)
            .send()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this)
    }

    /**
     * Dismissing stops any held download and the opening animation so no listener keeps updating
     * this popup.
     */
    override fun onDismiss() {
        super.onDismiss()
        cancelDownload()
        to30Animator?.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // On resume, for example after returning from the installer, the install state is checked
        // again unless a download is held.
        if (currentDownloadTask != null) {
            // 下载中, 不重置按钮
        } else {
            // 重置应用下载按钮
            resetBtnStatus()
        }
    }

    /**
     * 重置 外链跳转按钮的显示状态
     */
    private fun resetBtnStatus() {
        // Installed games get the continue button, which launches and closes the popup; others get
        // the download button. Debouncing drops repeated taps, and each call re-applies the click
        // action.
        val bd = binding ?: return
        if (DownloadManager.isInstalled(wrapper.gameInfo().packageName)) {
            bd.tvContinueGame.visibility = View.VISIBLE
            bd.tvDownloadGame.visibility = View.GONE
            bd.flDownloadProgress.visibility = View.GONE
            ClickUtils.applySingleDebouncing(bd.tvContinueGame) {
                // 调起游戏
                DownloadManager.launch(wrapper.gameInfo().packageName)
                dismissCurrent()
                EventTracker.Builder(fi2.a(""))
                    .putString(fi2.a(""), fi2.a(""))
                    .putString(fi2.a(""), fi2.a(""))
                    .putString(fi2.a(""), wrapper.gameInfo().prdId)
                    .putString(fi2.a(""), wrapper.gameInfo().productName)
                    .send()
            }
        } else {
            bd.tvContinueGame.visibility = View.GONE
            bd.tvDownloadGame.visibility = View.VISIBLE
            bd.flDownloadProgress.visibility = View.GONE
            ClickUtils.applySingleDebouncing(bd.tvDownloadGame) {
                // 点击下载
                downloadApp()
                EventTracker.Builder(fi2.a(""))
                    .putString(fi2.a(""), fi2.a(""))
                    .putString(fi2.a(""), fi2.a(""))
                    .putString(fi2.a(""), wrapper.gameInfo().prdId)
                    .putString(fi2.a(""), wrapper.gameInfo().productName)
                    .send()
            }
        }
    }

    /**
     * 下载应用
     */
    private fun downloadApp() {
        // 取消当前下载
        cancelDownload()

        // Any earlier task is cancelled first; the download only proceeds when the remote call
        // reports success, and failure shows a toast and leaves the current buttons unchanged.
        GameRemoteApi.deleteItem(wrapper.gameInfo().prdId) { success, _, _, _ ->
            if (success) {
                // 下载第二部分
                downloadAppPart2()
            } else {
                // 下载失败, 显示提示
                ToastUtils.showShort(fi2.a(""))
            }
        }
    }

    /**
     * 下载应用, 下载第二步
     */
    private fun downloadAppPart2() {
        // 重置记录
        isRecord50Percent = false
        isRecord75Percent = false

        // The progress view appears before the task exists, so a failed start below must restore
        // the buttons.
        updateDownloadBtnStatus()
        // 开始下载
        val task = DownloadManager.download(
            url = wrapper.gameInfo().packageUrl,
            fileName = wrapper.gameInfo().productName,
            packageName = wrapper.gameInfo().packageName,
            downloadListener = object : DownloadListener() {

                override fun onProgress(task: DownloadTask?, progress: Int, total: Int) {
                    // Converts to a percentage, e.g. 512 of 1024 gives 50; the value is only
                    // logged before clearTask runs.
                    val p = (progress * 100f / total).toInt()
                    Logger3.log(fi2.a(""), fi2.a("") + p)
                    clearTask()
                }

                override fun onBlockComplete(task: DownloadTask?, taskId: Int, progress: Int) {
                }

                override fun onPending(task: DownloadTask?) {
                    Logger3.log(fi2.a(""), fi2.a("") + task?.path)
                    if (task == null) return
                    // A null task or path returns before clearTask, so the task stays held.
                    val path = task.path ?: return
                    // Fills the bar, starts installation, records the download and sends an event
                    // before releasing the task.
                    updateRealDownloadProgress(100f)
                    DownloadManager.install(path)

                    DownloadRecorder.record(
                        wrapper.gameInfo().prdId,
                        wrapper.gameInfo().productName,
                        wrapper.gameInfo().packageName
                    ) // 记录下载
                    // 记录一次
                    EventTracker.newEvent(fi2.a(""))
                        .putString(fi2.a(""), fi2.a(""))
                        .putString(fi2.a(""), wrapper.gameInfo().prdId)
                        .putString(fi2.a(""), wrapper.gameInfo().productName)
                        .send()

                    clearTask()
                }

                override fun onCompleted(task: DownloadTask?) {
                }

                override fun onError(task: DownloadTask?, e: Throwable?) {
                    Logger3.log(fi2.a(""), fi2.a("") + (e?.message ?: ""))
                    // Restores the install or launch buttons, shows a toast and releases the task.
                    resetBtnStatus()
                    ToastUtils.showShort(fi2.a(""))
                    clearTask()
                }

                override fun onRetry(task: DownloadTask?, errorTimes: Int, retryTimes: Int) {
                    // Uses the ratio of error count to retry count as a percentage, e.g. 1 of 4
                    // gives 25, and feeds it through the same display rules as real progress.
                    val progress = errorTimes * 100f / retryTimes
                    Logger3.log(fi2.a(""), fi2.a("") + progress)
                    updateRealDownloadProgress(progress)
                }

                private fun clearTask() {
                    // Cancelling the animator also fires its cancel callback, which nulls
                    // to30Animator and lets later progress updates take over.
                    currentDownloadTask = null
                    to30Animator?.cancel()
                }
            }
        )

        try {
            // The download call returns a Result; getOrThrow rethrows a failed start, which is
            // caught so the buttons are reset, and only a successful start stores the task and
            // begins the animation.
            val t = task.getOrThrow()
            Logger3.log(fi2.a(""), fi2.a("") + t.id)
            currentDownloadTask = t
            animateToDownload30Percent()
        } catch (e: Exception) {
            e.printStackTrace()
            resetBtnStatus()
        }
    }

    /**
     * 取消下载
     */
    private fun cancelDownload() {
        // Touches no views; the toast appears only when a task is actually held.
        val dt = currentDownloadTask
        if (dt != null) {
            Logger3.log(fi2.a(""), fi2.a("") + dt.id)
            dt.cancel()
            ToastUtils.showShort(fi2.a(""))
        }
    }

    private fun updateDownloadBtnStatus() {
        val bd = binding ?: return
        bd.tvContinueGame.visibility = View.GONE
        bd.tvDownloadGame.visibility = View.GONE
        bd.flDownloadProgress.visibility = View.VISIBLE
    }

    private fun animateToDownload30Percent() {
        // Animates the bar from 0 to 30 over 1000 ms; both end and cancel null the field, which
        // updateRealDownloadProgress reads as the animation being over.
        to30Animator = ValueAnimator.ofFloat(0f, PROGRESS_DOWNLOAD_INITIAL).apply {
            addUpdateListener { anim ->
                val progress = anim.animatedValue as? Float ?: 0f
                binding?.pbDownload?.progress = progress
            }

            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    to30Animator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    to30Animator = null
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            duration = 1000L
            start()
        }
    }

    // 更新真实下载的进度
    private fun updateRealDownloadProgress(p: Float) {
        // While the animation runs, only a value of 30 or more counts: it cancels the animation
        // and jumps there, and lower values are ignored. Afterwards a value at or above the bar is
        // shown as is, while a lower one nudges the bar: +1 below 80, +0.05 from 80 to 98, nothing
        // from 98. E.g. bar 40 and p 25 gives 41, bar 85 and p 60 gives 85.05, bar 99 stays.
        val bd = binding ?: return
        var progress = bd.pbDownload.progress
        val ani = to30Animator
        if (ani == null) {
            // 动画走完了
            if (p < progress) {
                // 假进度条
                progress += if (progress < 98f) {
                    if (progress < 80f) {
                        1f
                    } else {
                        0.05f
                    }
                } else {
                    0f
                }
                // Keeps the fake step from pushing the bar past 100.
                if (progress > 100f) {
                    progress = 100f
                }
                bd.pbDownload.progress = progress
            } else {
                bd.pbDownload.progress = p
            }
        } else {
            if (p >= PROGRESS_DOWNLOAD_INITIAL) {
                // 真实进度已超过初始进度, 停止动画
                ani.cancel()
                bd.pbDownload.progress = p
            }
        }
        // Events follow whatever the bar now shows, real or fake.
        recordDisplayDownloadProgress()
    }

    /**
     * 记录这个显示的下载进度
     */
    private fun recordDisplayDownloadProgress() {
        // Reads the displayed bar, not the reported value. Exactly 100 sends the completion event
        // on every call, having no flag. At 75 or more, a missing 50 event is sent before the 75
        // event, so a jump from 30 to 80 sends both in one call. Below 50 nothing is sent.
        val bd = binding ?: return
        val p = bd.pbDownload.progress
        when {
            p == 100f -> {
                EventTracker.newEvent(fi2.a(""))
                    .putString(fi2.a(""), fi2.a(""))
                    .putString(fi2.a(""), wrapper.gameInfo().prdId)
                    .putString(fi2.a(""), wrapper.gameInfo().productName)
                    .send()
            }
            p >= 75f -> {
                if (!isRecord50Percent) {
                    EventTracker.newEvent(fi2.a(""))
                        .putString(fi2.a(""), fi2.a(""))
                        .putString(fi2.a(""), wrapper.gameInfo().prdId)
                        .putString(fi2.a(""), wrapper.gameInfo().productName)
                        .send()
                    isRecord50Percent = true
                }

                if (!isRecord75Percent) {
                    EventTracker.newEvent(fi2.a(""))
                        .putString(fi2.a(""), fi2.a(""))
                        .putString(fi2.a(""), wrapper.gameInfo().prdId)
                        .putString(fi2.a(""), wrapper.gameInfo().productName)
                        .send()
                    isRecord75Percent = true
                }
            }
            p >= 50f -> {
                if (!isRecord50Percent) {
                    EventTracker.newEvent(fi2.a(""))
                        .putString(fi2.a(""), fi2.a(""))
                        .putString(fi2.a(""), wrapper.gameInfo().prdId)
                        .putString(fi2.a(""), wrapper.gameInfo().productName)
                        .send()
                    isRecord50Percent = true
                }
            }
        }
    }
}
