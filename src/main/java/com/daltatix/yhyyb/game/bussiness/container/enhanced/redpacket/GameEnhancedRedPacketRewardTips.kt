/*
 * Displays a short-lived reward popup for gold and cash amounts on the top activity. It reuses the
 * two-slot red-packet layout and closes itself after 2000 ms. show filters the amounts, picks a
 * display path and calls the callback directly on each early return. When the app is in the
 * background, show records the rewards through the game's logger instead of showing them.
 * showWithCache shows a ready-made list and has no callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.app.GameLoggerFactory
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRewardTips(
    context: Context,
    private val itemTypes: List<RewardItem>,
    private val onDismissWindow: () -> Unit,
) : CenterPopupView(context) {

    companion object {
        /**
         * Only positive amounts become slots, gold first. gold=50 with rmb=1.5 gives [IntItem(50),
         * DoubleItem(1.5)], while gold=0 with rmb=1.5 gives one DoubleItem and a hidden second
         * slot.
         */
        fun show(gameId: String, rmb: Double?=null, gold: Int?=null, onDismissWindow: () -> Unit){

            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity==null){
                onDismissWindow()
                return
            }
            val list = mutableListOf<RewardItem>()
            if (gold!=null && gold>0){
                list.add( RewardItem.IntItem(gold))
            }
            if (rmb!=null && rmb>0){
                list.add( RewardItem.DoubleItem(rmb))
            }
            if (list.isEmpty()){
                onDismissWindow()
                return
            }

            // In the background the popup is skipped, but the callback still fires. The list goes
            // to record, which is skipped when there is no logger for gameId.
            if (!AppUtils.isAppForeground()){
                onDismissWindow()
                GameLoggerFactory.getLogger(gameId)?.record(list)
                return
            }


            PopupBuilder.PopupConfigBuilder(topActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(GameEnhancedRedPacketRewardTips(topActivity, list, onDismissWindow))
                .show()
        }

        /**
         * Unlike show, this does not check whether the app is in the foreground, and it passes an
         * empty callback, so nothing is notified on dismiss.
         */
        fun showWithCache(cacheData: List<RewardItem> ){
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity==null){
                return
            }
            if (cacheData.isEmpty()){
                return
            }
            PopupBuilder.PopupConfigBuilder(topActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(GameEnhancedRedPacketRewardTips(topActivity, cacheData,{}))
                .show()
        }
    }

    sealed class RewardItem{
        data class IntItem(val amount: Int) : RewardItem()
        data class DoubleItem(val amount: Double) : RewardItem()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_5
    }

    override fun onCreate() {
        super.onCreate()

        (0 until 2)
            .forEach {
                if (it == 0) {
                    // Looks the views up by id rather than through a binding. If a slot view is
                    // missing, that slot is left untouched instead of hidden.
                    contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem1)
                        ?.let { item->
                            itemTypes.getOrNull(it)
                                ?.let { reward ->
                                    setItem(item,reward)
                                }
                                ?: run { item.visibility = View.GONE }
                        }

                } else {
                    contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem2)
                        ?.let { item->
                            itemTypes.getOrNull(it)
                                ?.let { reward ->
                                    setItem(item,reward)
                                }
                                ?: run { item.visibility = View.GONE }
                        }

                }
            }

        // Closes the popup on the UI thread after 2000 ms. With back press and outside taps
        // disabled, this is the path that reaches doAfterDismiss.
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        },2000)

    }

    private fun setItem(item: EnhancedRedPacketRewardItem2, reward: RewardItem){
        when (reward) {
            is RewardItem.IntItem -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                // Titles use toString, so 50 shows as "50" and 1.5 as "1.5".
                item.setTitle(reward.amount.toString()+"")
            }
            is RewardItem.DoubleItem -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                item.setTitle(reward.amount.toString()+"")
            }
            else -> item.visibility = View.GONE

        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs the callback given to show, or the empty one supplied by showWithCache.
        onDismissWindow.invoke()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }


}
