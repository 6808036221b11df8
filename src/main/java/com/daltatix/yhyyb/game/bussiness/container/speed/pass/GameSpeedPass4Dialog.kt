/*
 * Shows a centered popup whose info text is built from styled task segments, with HTML rules below
 * and either a single start button or a practice-plus-start pair chosen by designatedLevel.
 * Callers open it through the companion show, which first dismisses any popup it still tracks. It
 * then builds the new one with back-press and outside-touch dismissal turned off and keeps it in
 * the weak reference weakDialog. Each button calls the callback first and then dismissCurrent,
 * which dismisses the tracked popup and clears the reference, so at most one instance is tracked
 * at a time.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.Bonus
import com.app.BaseCallback
import com.app.EventTracker2
import com.app.PopupBuilder
import com.app.SessionConfig2
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass4Binding
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 冲关模式 - 开始冲关、练习关卡
 */
@SuppressLint("ViewConstructor")
class GameSpeedPass4Dialog(
    context: Context,
    private val gameRequest: SessionConfig2,
    private val rulePop: Bonus.SpeedPassInfo,
    private val designatedLevel: Boolean,
    private val callback: BaseCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_speed_pass_4

    /**
     * Height and width limits are the full screen size, so the layout itself decides the popup's
     * size up to the screen edges.
     */
    override fun getMaxHeight() = ScreenUtils.getScreenHeight()

    override fun getMaxWidth() = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        // All view access below goes through this binding over the already set contentView.
        val binding = WanGameBusinessDialogSpeedPass4Binding.bind(contentView)

        // SpanUtils only collects appended segments here; nothing reaches tvInfo until create() is
        // called after the loop.
        val stringBuilder = SpanUtils.with(binding.tvInfo)

        // A null or empty array falls back to speedPassTaskValue as one unstyled segment.
        val speedPassTaskArray = rulePop.parseSpeedPassArray()
        if (speedPassTaskArray == null || speedPassTaskArray.length() <= 0) {
            stringBuilder.append(rulePop.speedPassTaskValue)
        } else {
            speedPassTaskArray.run {
                for (i in 0 until length()) {
                    // Each array element supplies one segment's text, color, size and bold flag. A
                    // missing size becomes 14, the true flag makes setFontSize read it as dp, and
                    // a missing bold flag counts as true. Color.parseColor throws on a color
                    // string it can't parse.
                    optJSONObject(i).run Deep@{
                        stringBuilder
                            .append(optString(StringDecoder.decode(""), ""))
                            .setForegroundColor(
                                Color.parseColor(
                                    optString(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode("")
                                    )
                                )
                            )
                            .setFontSize(optInt(StringDecoder.decode(""), 14), true)
                            .apply {
                                //加粗
                                if (optBoolean(StringDecoder.decode(""), true)) {
                                    // The style calls apply to the segment appended just before
                                    // them, so bold affects only this element's text.
                                    setBold()
                                }
                            }
                    }
                }
            }
        }
        // Writes the collected segments to tvInfo; without this call the text view stays
        // unchanged.
        stringBuilder.create()
        //游戏规则
        binding.tvRule.text = Html.fromHtml(rulePop.rule)

        //开始冲关  开始练习
        if (designatedLevel) {
            // 指定关卡
            binding.tvPracticeTip.visibility = VISIBLE
            // For a designated level, the tip, practice and second start buttons show and tvStart
            // is hidden, so exactly one start button is visible in either branch.
            binding.tvPractice.visibility = VISIBLE
            binding.tvStart2.visibility = VISIBLE
            binding.tvStart.visibility = GONE
            //开始练习
            ClickUtils.applySingleDebouncing(binding.tvPractice) {
                /**
                 * 取消（冲关）
                 */
                callback.onCancel()
                /**
                 * 关闭当前弹窗
                 */
                dismissCurrent()

                //游戏事件埋点
                val paramsObj = JSONObject().apply {
                    // Tracking parameters are one fixed pair plus the session's name and label,
                    // sent after the callback and dismissal have run.
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), gameRequest.name)
                    put(StringDecoder.decode(""), gameRequest.label)
                }
                EventTracker2.track(StringDecoder.decode(""), paramsObj)
            }
            //开始冲关
            ClickUtils.applySingleDebouncing(binding.tvStart2) {
                /**
                 * 确认（冲关）
                 */
                callback.onConfirm()
                /**
                 * 关闭当前弹窗
                 */
                dismissCurrent()
            }
        } else {
            // 非指定关卡
            binding.tvPracticeTip.visibility = GONE
            // Outside a designated level, the practice controls are hidden and only tvStart
            // remains.
            binding.tvPractice.visibility = GONE
            binding.tvStart2.visibility = GONE
            binding.tvStart.visibility = VISIBLE
            //开始冲关
            ClickUtils.applySingleDebouncing(binding.tvStart) {
                /**
                 * 确认（冲关）
                 */
                callback.onConfirm()
                /**
                 * 关闭当前弹窗
                 */
                dismissCurrent()
            }
        }
    }

    /**
     * The companion is shared by every instance of this class, so weakDialog tracks one popup for
     * all of them.
     */
    companion object {

        // 当前活跃的弹窗实例（WeakReference 防止内存泄漏）
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * 关闭当前重复的弹窗
         */
        fun dismissCurrent() {
            // This dismisses whatever weakDialog points to when called. If the popup was already
            // collected, get() returns null and only the reference is cleared. Handlers call this
            // after the callback, so a popup the callback opened through show() would be the one
            // closed.
            weakDialog?.get()?.dismiss() // 关闭当前弹窗
            weakDialog = null // 释放弹窗的变量
        }

        fun show(
            context: Context,
            gameRequest: SessionConfig2,
            rulePop: Bonus.SpeedPassInfo,
            designatedLevel: Boolean,
            callback: BaseCallback
        ) {
            // Dismissing the tracked popup first means a repeated call replaces the previous popup
            // instead of stacking a second one.
            if (weakDialog != null) {
                dismissCurrent() //关闭当前重复的弹窗
            }
            val dialog = GameSpeedPass4Dialog(
                context,
                gameRequest,
                rulePop,
                designatedLevel,
                callback
            )
            // With back press and outside taps disabled, only the dialog's own buttons close it.
            PopupBuilder.PopupConfigBuilder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()

            //记录当前弹窗实例
            weakDialog = WeakReference(dialog)
        }
    }
}
