/*
 * Shows a full-screen exit popup for a game and fills it with one of three panels: recommendations
 * of similar games, a prompt about the progress left before a withdrawal, or an intention survey.
 * onCreate picks the panel. It uses the recommendation panel when a stored flag is set or when the
 * user-info request fails. Otherwise it uses the type in that request's response. Each panel
 * inflates its own section of the root layout, sets the type field that the close button reads,
 * and records an exposure event. The panel's buttons report back through ExitCallback and close
 * the popup through the companion's dismiss, which tracks at most one popup at a time.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.app.AccountInfo
import com.app.EventTracker2
import com.app.ImageLoader
import com.app.IntentionData
import com.app.GameTaskReward
import com.app.Logger2
import com.app.PopupBuilder
import com.app.ProductInfo2
import com.app.SelectableUserProfile
import com.app.StringDecoder
import com.app.Timing
import com.app.UserInfo2
import com.app.GamePrefs
import com.app.ApiClient2
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreGameAdapter
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame1Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame2Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGame3Binding
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketExitGameBinding

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * Popup built only through the companion's show. gameRequest supplies the game name, label and
 * config used in every event. A null curGameTaskReward leaves no progress to describe, and a
 * negative currentGameLevel keeps the level out of exposure events.
 */
@SuppressLint("ViewConstructor")
class GameEnhanceRedPacketExitMoreDialog(context: Context,
                                         private val gameRequest: Timing,
                                         private val curGameTaskReward: GameTaskReward?,
                                         private val currentGameLevel: Int,
                                         private val callback: ExitCallback
) : FullScreenPopupView(context) {


    private var type: Int = 3 //1 不退出提示； 2 意向调查 ；3 同类游戏

    /**
     * Two-column grid adapter that starts empty and is filled only when requestSameStyleGame gets
     * a response.
     */
    private val gameRecommendAdapter: GameExitMoreGameAdapter by lazy { GameExitMoreGameAdapter(R.layout.a_game_item_game_exit_more) }

    /**
     * Sets up the recommendation panel: the game header, then either the progress title or the
     * rating. It wires the exit, shortcut and item clicks, starts the similar-game request and
     * records an exposure event.
     */
    private fun gameRecommend(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding) {
        type = 3
        val binding = WanGameBusinessDialogEnhancedRedpacketExitGame1Binding.bind(rootBinding.vGameRecommend.inflate())

        binding.rvGameList.layoutManager = GridLayoutManager(context, 2)
        binding.rvGameList.adapter = gameRecommendAdapter

        ImageLoader.loadImage(binding.ivGameIcon, gameRequest.config?.imageUrlText ?: "")
        binding.tvGameName.text = gameRequest.label

        // The title and the rating share space: when getRecommendTips writes text, the score is
        // hidden. A null config gives a score of 0.0.
        if (getRecommendTips(binding.tvTitle, curGameTaskReward)) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvGameScore.visibility = View.INVISIBLE
            binding.gameScoreRatingBar.visibility = View.INVISIBLE
        } else {
            binding.tvTitle.visibility = View.INVISIBLE
            binding.tvGameScore.visibility = View.VISIBLE
            binding.gameScoreRatingBar.visibility = View.VISIBLE

            binding.gameScoreRatingBar.setScore(gameRequest.config?.scale ?: 0.0, gameRequest.config?.slotName ?: "")
        }

        // Exit tells the caller through onDismiss before closing the popup, then records the
        // game's name and label.
        ClickUtils.applySingleDebouncing(binding.tvExit) {
            callback.onDismiss()
            GameEnhanceRedPacketExitMoreDialog.dismiss()

            val data = JSONObject()
            data.put(StringDecoder.decode(""), StringDecoder.decode(""))
            data.put(StringDecoder.decode(""), StringDecoder.decode(""))
            data.put(StringDecoder.decode(""), gameRequest.name)
            data.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), data)
        }

        // Gives the same callback and dismissal as the exit button, followed by its own tracking
        // event.
        ClickUtils.applySingleDebouncing(binding.tvShortcut) {
            callback.onDismiss()
            GameEnhanceRedPacketExitMoreDialog.dismiss()

            val data = JSONObject()
            data.put(StringDecoder.decode(""), StringDecoder.decode(""))
            data.put(StringDecoder.decode(""), StringDecoder.decode(""))
            data.put(StringDecoder.decode(""), gameRequest.name)
            data.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), data)

        }

        // An item click calls onGameSelected instead of onDismiss, so the caller gets the chosen
        // product rather than a plain exit.
        gameRecommendAdapter.setOnItemClickListener { adapter, view, position ->

            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }

            // Out-of-range positions and items that are not ProductInfo2 are ignored silently.
            val data = adapter.data.getOrNull(position) as? ProductInfo2 ?: return@setOnItemClickListener

            callback.onGameSelected(data)

            GameEnhanceRedPacketExitMoreDialog.dismiss()

            val trackSensorData = JSONObject()
            trackSensorData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            trackSensorData.put(StringDecoder.decode(""), data.name)
            trackSensorData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            trackSensorData.put(StringDecoder.decode(""), gameRequest.name)
            trackSensorData.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), trackSensorData)
        }
        // Requested after the listeners are set, so items that arrive later are already clickable.
        requestSameStyleGame()

        val jsonData = JSONObject()
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // The level is sent only when non-negative; for example, 0 is sent and -1 is left out.
        if (currentGameLevel >= 0) {
            jsonData.put(StringDecoder.decode(""), currentGameLevel)
        }
        jsonData.put(StringDecoder.decode(""), gameRequest.name)
        jsonData.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), jsonData)
    }

    /**
     * Writes a styled progress hint into view and returns true only when it wrote something. A
     * null task, a null detail or a mode other than 1 or 2 returns false and leaves the view
     * untouched.
     */
    private fun getRecommendTips(view: TextView, task: GameTaskReward?): Boolean {
        if (task == null) return false
        val detail = task.detail ?: return false
        when (task.mode) {
            1 -> {
                val start = task.start
                val progress = task.progress
                val total = detail.total
                val reward = task.reward

                // Branches are tested in order, so when start equals total - 1 the first branch
                // wins. Example with total 10 and reward 2: progress 9 takes the fixed text;
                // progress equal to start shows 8 (10 - 2); progress 5 shows 3 (10 - 5 - 2).
                when (progress) {
                    total - 1 -> {
                        SpanUtils.with(view)
                                .append(StringDecoder.decode(""))
                                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                                .append(StringDecoder.decode(""))
                                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                                .append(StringDecoder.decode(""))
                                .create()
                    }
                    start -> {
                        SpanUtils.with(view)
                                .append(StringDecoder.decode(""))
                                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                                .append("${total - reward}")
                                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                                .append(StringDecoder.decode(""))
                                .create()
                    }
                    else -> {
                        SpanUtils.with(view)
                                .append(StringDecoder.decode(""))
                                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                                .append("${total - progress - reward}")
                                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                                .append(StringDecoder.decode(""))
                                .create()
                    }
                }
            }

            2 -> {
                // Mode 2 uses the server-provided detail text plus a fixed suffix.
                view.text = detail.text + StringDecoder.decode("")
            }

            else -> return false
        }

        return true
    }

    /**
     * Sets up the withdraw-progress panel. onCreate calls it only when curGameTaskReward is
     * non-null.
     */
    private fun gameWithdrawTips(rootBinding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding) {
        type = 1
        val binding = WanGameBusinessDialogEnhancedRedpacketExitGame3Binding.bind(rootBinding.vGameWithdrawTips.inflate())

        // Exit is the only button here that calls callback.onDismiss.
        ClickUtils.applySingleDebouncing(binding.tvExit) {
            callback.onDismiss()
            GameEnhanceRedPacketExitMoreDialog.dismiss()

            val jsonData = JSONObject()
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), gameRequest.name)
            jsonData.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), jsonData)
        }
        // Cancel closes the popup without calling the callback, so the caller is not told the
        // player left.
        ClickUtils.applySingleDebouncing(binding.tvCancel) {
            GameEnhanceRedPacketExitMoreDialog.dismiss()

            val jsonData = JSONObject()
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), gameRequest.name)
            jsonData.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), jsonData)
        }

        // Without a reward, the tip falls back to just the fixed suffix.
        binding.tvTips.text = (curGameTaskReward?.let { getWithdrawTips(curGameTaskReward) } ?: "") + StringDecoder.decode("")


        val jsonData = JSONObject()
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        if (currentGameLevel >= 0) {
            jsonData.put(StringDecoder.decode(""), currentGameLevel)
        }
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonData.put(StringDecoder.decode(""), gameRequest.name)
        jsonData.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), jsonData)
    }

    /**
     * Plain-text counterpart of getRecommendTips that uses the same progress rules. A null detail
     * or an unknown mode gives an empty string. Example: total 10, reward 3 and progress equal to
     * start gives the prefix followed by 7.
     */
    private fun getWithdrawTips(task: GameTaskReward): String {
        val detail = task.detail ?: return ""
        val tip = when (task.mode) {
            1 -> {
                val start = task.start
                val progress = task.progress
                val total = detail.total
                val reward = task.reward

                when (progress) {
                    total - 1 -> {
                        StringDecoder.decode("")
                    }
                    start -> {
                        // Appending "" turns the number into text after the prefix.
                        StringDecoder.decode("") + (total - reward) + ""
                    }
                    else -> {
                        StringDecoder.decode("") + (total - progress - reward) + ""
                    }
                }
            }

            2 -> {
                detail.text
            }

            else -> ""
        }
        return tip
    }


    //意向调查
    private val gameIntentionAdapter: GameIntentionListAdapter by lazy { GameIntentionListAdapter() }
    /**
     * Sets up the survey panel as a three-column grid of selectable profiles from data. Confirm
     * sends the ids of the selected profiles, and the popup closes only when the request answers.
     */
    private fun gameIntention(binding: WanGameBusinessDialogEnhancedRedpacketExitGameBinding, data: IntentionData) {
        type = 2
        val intentionBinding = WanGameBusinessDialogEnhancedRedpacketExitGame2Binding.bind(binding.vGameIntention.inflate())
        intentionBinding.rvGameList.layoutManager = GridLayoutManager(context, 3)
        intentionBinding.rvGameList.adapter = gameIntentionAdapter

        ClickUtils.applySingleDebouncing(intentionBinding.tvConfirm) {
            val selectedProfiles = gameIntentionAdapter.data.asSequence()
                    .filter { it.isSelected }
                    .map { it.profile }.toList()
            // With nothing selected, confirm does nothing, which matches the disabled state set by
            // refreshConfirmBtn.
            if (selectedProfiles.isEmpty()) {
                return@applySingleDebouncing
            }
            ApiClient2.submitIds(selectedProfiles.map { it.id }, object : ApiClient2.ApiCallback<Boolean> {
                override fun onResult(isSuccess: Boolean, data: Boolean?, errorCode: String?, errorMsg: String?) {
                    // On success the ad provider, if present, is notified and one event is
                    // recorded per selected profile. On failure only the error message is logged.
                    if (isSuccess) {
                        GameBusinessSdk.getAdProvider()?.onIntentionSubmitted()

                        selectedProfiles.forEach {
                            val jsonData = JSONObject()
                            jsonData.put(StringDecoder.decode(""), it.name)
                            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            jsonData.put(StringDecoder.decode(""), gameRequest.name)
                            jsonData.put(StringDecoder.decode(""), gameRequest.label)
                            EventTracker2.track(StringDecoder.decode(""), jsonData)
                        }
                    } else {
                        Logger2.log(StringDecoder.decode("") + errorMsg)
                    }
                    // The popup closes whether or not the submit succeeded.
                    callback.onDismiss()
                    GameEnhanceRedPacketExitMoreDialog.dismiss()
                }
            })

            // The click event is recorded right after the request starts, before its result is
            // known.
            val jsonData = JSONObject()
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
            jsonData.put(StringDecoder.decode(""), gameRequest.name)
            jsonData.put(StringDecoder.decode(""), gameRequest.label)
            EventTracker2.track(StringDecoder.decode(""), jsonData)
        }

        // Toggles the tapped profile and redraws the whole list, then recomputes the confirm
        // state.
        gameIntentionAdapter.setOnItemClickListener { _, _, position ->
            val item = gameIntentionAdapter.data.getOrNull(position) ?: return@setOnItemClickListener
            item.isSelected = !item.isSelected
            gameIntentionAdapter.notifyDataSetChanged()
            refreshConfirmBtn(intentionBinding)
        }
        // Each profile is wrapped for selection tracking. The confirm button's first state comes
        // from that data.
        gameIntentionAdapter.setNewInstance(data.profiles.map { SelectableUserProfile(it) }.toMutableList())
        refreshConfirmBtn(intentionBinding)

        val jsonData = JSONObject()
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        if (currentGameLevel >= 0) {
            jsonData.put(StringDecoder.decode(""), currentGameLevel)
        }
        jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        jsonData.put(StringDecoder.decode(""), gameRequest.name)
        jsonData.put(StringDecoder.decode(""), gameRequest.label)
        EventTracker2.track(StringDecoder.decode(""), jsonData)
    }

    /**
     * Enables confirm only when at least one profile is selected; an empty list leaves it
     * disabled. The two states use different text colours.
     */
    private fun refreshConfirmBtn(intentionBinding: WanGameBusinessDialogEnhancedRedpacketExitGame2Binding) {
        val selected = gameIntentionAdapter.data.firstOrNull { it.isSelected }
        if (selected != null) {
            intentionBinding.tvConfirm.isEnabled = true
            intentionBinding.tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode("")))
        } else {
            intentionBinding.tvConfirm.isEnabled = false
            intentionBinding.tvConfirm.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
    }

    /**
     * Fetches products related to the current game by name. It uses only a non-null payload and
     * drops it if the popup has already been dismissed.
     */
    private fun requestSameStyleGame() {
        ApiClient2.fetchAccount(gameRequest.name, object : ApiClient2.ApiCallback<AccountInfo> {
            override fun onResult(isSuccess: Boolean, data: AccountInfo?, errorCode: String?, errorMsg: String?) {
                val entity = data ?: return
                if (isDismiss) {
                    return
                }
                // Replaces the adapter's list rather than adding to it, then records one exposure
                // event per product, including its icon fields.
                gameRecommendAdapter.setNewInstance(entity.products.toMutableList())

                entity.products.forEach {
                    val jsonData = JSONObject()
                    jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    jsonData.put(StringDecoder.decode(""), it.name)
                    jsonData.put(StringDecoder.decode(""), gameRequest.name)
                    jsonData.put(StringDecoder.decode(""), gameRequest.label)
                    jsonData.put(StringDecoder.decode(""), it.iconId)
                    jsonData.put(StringDecoder.decode(""), it.iconName)
                    EventTracker2.track(StringDecoder.decode(""), jsonData)
                }
            }
        })
    }

    /**
     * Root layout holding the close button and the three panel sections.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_exit_game
    }

    override fun onCreate() {
        super.onCreate()
        // Hides the navigation bar for the host window, when there is one.
        hostWindow?.let {
            BarUtils.setNavBarVisibility(it, false)
        }

        val binding = WanGameBusinessDialogEnhancedRedpacketExitGameBinding.bind(contentView)
        // Close dismisses without calling the callback. Only the withdraw and survey panels record
        // the close, with a value chosen by type; the recommendation panel records nothing.
        binding.ivClose.setOnClickListener {
            GameEnhanceRedPacketExitMoreDialog.dismiss()
            if (type == 1 || type == 2) {

                val jsonData = JSONObject()
                jsonData.put(StringDecoder.decode(""), StringDecoder.decode(""))
                jsonData.put(StringDecoder.decode(""), if (type == 2) {
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("")
                })
                jsonData.put(StringDecoder.decode(""), gameRequest.name)
                jsonData.put(StringDecoder.decode(""), gameRequest.label)
                EventTracker2.track(StringDecoder.decode(""), jsonData)
            }
        }

        // When the stored flag is set, the recommendation panel is shown with no user-info
        // request.
        if (GamePrefs.readDefaultFlag()) {//默认显示同款游戏推荐
            gameRecommend(binding)
            return
        }

        ApiClient2.fetchUserInfo(gameRequest.name, object : ApiClient2.ApiCallback<UserInfo2> {
            override fun onResult(isSuccess: Boolean, data: UserInfo2?, errorCode: String?, errorMsg: String?) {
                // A failed request or a missing payload falls back to recommendations.
                if (!isSuccess || data == null) {
                    gameRecommend(binding)
                    return
                }

                when (data.type) {
                    1 -> { //显示游戏再玩一些就可以提现了
                        // Progress cannot be described without a reward, so this case stores a
                        // GamePrefs flag and shows recommendations instead.
                        if (curGameTaskReward == null) {
                            GamePrefs.putDefaultTrueFour()
                            gameRecommend(binding)
                        } else {
                            gameWithdrawTips(binding)
                        }
                    }

                    2 -> { //意向调查
                        // The survey config comes from the ad provider as JSON text. Any exception
                        // while parsing makes intentionData null, which leads to recommendations.
                        val json = GameBusinessSdk.getAdProvider()?.getIntentionConfig() ?: ""
                        val intentionData = try {
                            IntentionData.parse(JSONObject(json))
                        } catch (t: Exception) {
                            null
                        }
                        if (intentionData == null) {
                            gameRecommend(binding)
                        } else {
                            gameIntention(binding, intentionData)
                        }
                    }

                    else -> { //同类游戏推荐
                        // Unknown types also store the GamePrefs flag before showing
                        // recommendations.
                        GamePrefs.putDefaultTrueFour()
                        gameRecommend(binding)
                    }
                }
            }
        })
    }


    companion object {

        /**
         * The one popup the companion tracks. The weak reference keeps this static field from
         * holding the popup in memory.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses any tracked popup first, so only one is shown. Back press and outside touches
         * are disabled, so only the popup's own buttons can close it.
         */
        fun show(activity: Activity, gameRequest: Timing, currentReward: GameTaskReward? = null, currentGameLvl: Int, callback: ExitCallback) {
            if (weakDialog != null) {
                dismiss()
            }

            val basePopupView = PopupBuilder.PopupConfigBuilder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(GameEnhanceRedPacketExitMoreDialog(activity, gameRequest, currentReward, currentGameLvl, callback))
                    .show()

            basePopupView.show()
            weakDialog = WeakReference(basePopupView)
        }

        /**
         * Does nothing when no popup is tracked. It clears the reference even if the popup has
         * already been collected.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    /**
     * Caller hooks. Cancel and close call neither of them.
     */
    interface ExitCallback {

        /**
         * Called when the player leaves through exit, shortcut or a finished survey submit.
         */
        fun onDismiss()

        /**
         * Called with the product the player tapped in the recommendation list.
         */
        fun onGameSelected(product: ProductInfo2)
    }
}
