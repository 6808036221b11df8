/*
 * Shows a centered exit popup for the current game, with exit and shortcut buttons and a
 * two-column grid of same-style games loaded from ApiClient2. The companion keeps a weak reference
 * to the one visible popup, so show() closes any earlier one first. Every button and grid tap
 * notifies GameExitCallback and then calls dismissCurrent(). onCreate binds the views, wires the
 * listeners and starts the request, whose result fills GameExitMoreGameAdapter only while the
 * popup is still open. Clicks, the popup's display and each recommended game's exposure are all
 * reported through EventTracker2.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.app.AccountInfo
import com.app.ApiClient2
import com.app.EventTracker2
import com.app.PopupBuilder
import com.app.ProductInfo2
import com.app.StringDecoder
import com.app.Timing
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogExitMoreBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 退出游戏时的弹窗（退出、快捷方式 + 同类风格游戏推荐）
 */
@SuppressLint("ViewConstructor")
class GameExitMoreDialog(
    context: Context,
    private val gameRequest: Timing,
    private val nextTaskReward4Shortcut: String,
    private val currentGameLevel: Int,
    private val callback: GameExitCallback
) : CenterPopupView(context) {

    companion object {
        /**
         * Holds at most one popup, weakly, so this static field does not by itself keep a closed
         * popup and its Activity in memory.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * A second call does nothing, because the first call clears the reference; this lets
         * several listeners call it without checking state.
         */
        fun dismissCurrent() {
            // 弱引用是否为空
            weakDialog ?: return
            // 关闭弹窗（引用对象可能已被回收）
            weakDialog?.get()?.dismiss()
            // 置空弱引用
            weakDialog = null
        }

        /**
         * Back presses and outside touches are disabled, so the popup closes only through the
         * close, exit, shortcut or grid-item taps, or a later show() or dismissCurrent().
         */
        fun show(
            activity: Activity,
            gameRequest: Timing,
            nextTaskReward4Shortcut: String,
            currentGameLevel: Int,
            callback: GameExitCallback
        ) {
            // 检查弱引用是否为空，若不为空，需要先销毁再置空
            if (weakDialog != null) {
                // A new show() replaces the earlier popup instead of stacking over it.
                dismissCurrent()
            }
            // 配置弹窗构造器
            val builder = PopupBuilder.PopupConfigBuilder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
            val gameExitMoreDialog = GameExitMoreDialog(
                activity,
                gameRequest,
                nextTaskReward4Shortcut,
                currentGameLevel,
                callback
            )
            // 显示弹窗
            val currentDialog = builder.asCustom(gameExitMoreDialog).show()
            currentDialog.show()
            // 记录弱引用
            weakDialog = WeakReference(currentDialog)
        }
    }

    /**
     * Null until onCreate binds the content view, which is why every access below uses safe calls.
     */
    private var binding: WanGameBusinessDialogExitMoreBinding? = null

    /**
     * The same adapter instance receives the request result later, so the list set in
     * requestSameStyleGame lands in the grid wired here.
     */
    private val adapter: GameExitMoreGameAdapter by lazy {
        GameExitMoreGameAdapter(R.layout.a_game_item_game_exit_more)
    }

    /**
     * 获取实现布局ID
     */
    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_exit_more

    /**
     * 在onCreate中初始化
     */
    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogExitMoreBinding.bind(contentView)
        // 隐藏底部导航栏
        hostWindow?.let {
            // The navigation bar is hidden only when a host window exists; without one this step
            // is skipped.
            BarUtils.setNavBarVisibility(it, false)
        }

        // 设置RecyclerView
        binding?.rvGameList?.layoutManager = GridLayoutManager(context, 2)
        binding?.rvGameList?.adapter = adapter

        // 关闭按钮点击事件
        binding?.ivClose?.setOnClickListener {
            // Closing goes through the companion so the weak reference is cleared together with
            // the dismissal.
            dismissCurrent()
        }

        // 游戏图标
        binding?.ivGameIcon?.let {
            Glide.with(context)
                .load(gameRequest.config?.imageUrlText ?: "")
                .into(it)
        }

        // 设置游戏名称
        binding?.tvGameName?.text = gameRequest.label
        // Without a config the rating falls back to a score of 0.0 and an empty slot name.
        binding?.gameScoreRatingBar?.setScore(
            gameRequest.config?.scale ?: 0.0,
            gameRequest.config?.slotName ?: ""
        )

        // 点击退出
        binding?.tvExit?.setOnClickListener {
            // The callback runs before the popup closes, and the event then carries the current
            // game's name and label.
            callback.onExit()
            dismissCurrent()
            EventTracker2.track(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), gameRequest.name)
                    put(StringDecoder.decode(""), gameRequest.label)
                }
            )
        }

        // 点击快捷方式按钮
        binding?.tvShortcut?.setOnClickListener {
            // Hands on, unchanged, the reward string given to show().
            callback.onShortcutReward(nextTaskReward4Shortcut)
            dismissCurrent()
            EventTracker2.track(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), gameRequest.name)
                    put(StringDecoder.decode(""), gameRequest.label)
                }
            )
        }

        // 列表项点击事件
        adapter.setOnItemClickListener { adapter, view, position ->
            val game = adapter.data.getOrNull(position) as? ProductInfo2 ?: return@setOnItemClickListener
            callback.onGameSelected(game)
            dismissCurrent()
            EventTracker2.track(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), game.name)
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), gameRequest.name)
                    put(StringDecoder.decode(""), gameRequest.label)
                }
            )
        }

        // 默认请求相同风格游戏列表
        requestSameStyleGame()
    }

    /**
     * 弹窗展示后上报
     */
    override fun doAfterShow() {
        super.doAfterShow()
        // 上报，对话框展示
        EventTracker2.track(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                // A negative level is treated as unknown and left out of the event: for example,
                // -1 omits the field, while 0 or 3 are included.
                if (currentGameLevel >= 0) {
                    put(StringDecoder.decode(""), currentGameLevel)
                }
                put(StringDecoder.decode(""), gameRequest.name)
                put(StringDecoder.decode(""), gameRequest.label)
            }
        )
    }

    /**
     * 请求同类风格游戏列表接口
     */
    private fun requestSameStyleGame() {
        // Only the result's nullness is checked below; the success flag, message and detail are
        // not used.
        ApiClient2.fetchAccount(
            gameRequest.name,
            object : ApiClient2.ApiCallback<AccountInfo> {
                override fun onResult(
                    success: Boolean,
                    result: AccountInfo?,
                    message: String?,
                    detail: String?
                ) {
                    // The response can arrive after the popup has closed, and in that case nothing
                    // is shown or reported.
                    if (isDismiss || result == null) {
                        return
                    }
                    // The products are copied into a new list, so the adapter does not hold the
                    // result's own list.
                    adapter.setNewInstance(
                        ArrayList<ProductInfo2>().apply { addAll(result.products) }
                    )
                    // 逐个上报推荐游戏的曝光
                    for (product in result.products) {
                        EventTracker2.track(
                            StringDecoder.decode(""),
                            JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(
                                    StringDecoder.decode(""),
                                    product.name
                                )
                                put(
                                    StringDecoder.decode(""),
                                    gameRequest.name
                                )
                                put(
                                    StringDecoder.decode(""),
                                    gameRequest.label
                                )
                                put(
                                    StringDecoder.decode(""),
                                    product.iconPictureId
                                )
                                put(
                                    StringDecoder.decode(""),
                                    product.iconPictureName
                                )
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * Implemented by the caller of show(). Each method fires once per tap, just before the popup
     * closes.
     */
    interface GameExitCallback {
        fun onExit()

        fun onShortcutReward(reward: String)

        fun onGameSelected(selectedGame: ProductInfo2)
    }
}
