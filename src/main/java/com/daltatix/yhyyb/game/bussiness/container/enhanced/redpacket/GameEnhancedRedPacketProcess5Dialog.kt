/*
 * Shows a centered popup that cannot be cancelled by the user, with up to two reward slots filled
 * from itemTypes, and closes itself after 1500 ms. Its ScaleAlphaAnimator shrinks, fades and moves
 * the content toward the rectangle in dialogTranslateData. Dismissal runs doAfterDismiss, which
 * hands control back through onDismissWindow, so callers chain their next step there.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.app.BasePopupAnimator
import com.app.DialogTranslateData
import com.app.PopupBuilder
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess5Binding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess5Dialog(
    context: Context,
    private val itemTypes: List<ItemType>,
    private val dialogTranslateData: DialogTranslateData,
    private val onDismissWindow: () -> Unit,
) : CenterPopupView(context) {

    companion object {
        /**
         * Back press and outside taps are disabled, so the delayed dismiss in onCreate is the only
         * close path set up here, and the popup is destroyed on dismiss.
         */
        fun show(
            context: Context,
            itemTypes: List<ItemType>,
            dialogTranslateData: DialogTranslateData,
            onDismissWindow: () -> Unit,
        ) {
            PopupBuilder.PopupConfigBuilder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .animationDuration(0)
                .asCustom(GameEnhancedRedPacketProcess5Dialog(context, itemTypes, dialogTranslateData, onDismissWindow))
                .show()
        }
    }

    sealed class ItemType{
        data class IntItem(val amount: Int) : ItemType()
        data class DoubleItem(val amount: Double) : ItemType()
    }

    /**
     * Holds the binding created in onCreate and stays null until onCreate runs.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess5Binding? = null

    /**
     * Moves the popup's center onto the target rectangle's center. For a 200-wide view at x=100
     * and a target at x=500 with width 100, the centers are 200 and 550, so translationX is 350.
     */
    class ScaleAlphaAnimator(
        target: View,
        duration: Int,
        animation: PopupAnimation,
        private val translateData: DialogTranslateData,
    ) : BasePopupAnimator(target, duration, animation) {

        override fun initAnimator() {
            // Returns early when hasInit is already true, so the animation is not built twice.
            if (hasInit) {
                return
            }
            // 缩小并移动到物品区域的中心
            val fromX = target.x + target.width / 2
            val fromY = target.y + target.height / 2
            val toX = translateData.x + translateData.width / 2
            val toY = translateData.y + translateData.height / 2

            // The duration is fixed at 1000 ms here, and the duration given to the constructor is
            // not used in this method.
            wrap(
                target.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .translationX(toX - fromX)
                    .translationY(toY - fromY)
                    .alpha(0f)
                    .setDuration(1000)
            )
                .start()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_5
    }

    /**
     * Passes dialogTranslateData to the animator as its target rectangle.
     */
    override fun getPopupAnimator(): ScaleAlphaAnimator {
        return ScaleAlphaAnimator(
            getPopupContentView(),
            getAnimationDuration(),
            PopupAnimation.ScaleAlphaFromCenter,
            dialogTranslateData
        )
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketProcess5Binding.bind(contentView)
        this.binding = binding

        (0 until 2)
            .forEach {
                // Indices 0 and 1 map to receiveItem1 and receiveItem2. A list with one entry
                // hides receiveItem2, an empty list hides both, and entries past the second are
                // ignored.
                if (it == 0) {
                    itemTypes.getOrNull(it)
                        ?.let { item ->
                            setItem(binding.receiveItem1,item)
                        }
                        ?: run { binding.receiveItem1.visibility = View.GONE }
                } else {
                    itemTypes.getOrNull(it)
                        ?.let { item ->
                            setItem(binding.receiveItem2,item)
                        }
                        ?: run { binding.receiveItem2.visibility = View.GONE }
                }
            }

        // Closes the popup on the UI thread 1500 ms after creation, which leads to doAfterDismiss
        // and the callback.
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        },1500)

    }

    private fun setItem( item: EnhancedRedPacketRewardItem2, itemType: ItemType){
        when (itemType) {
            is ItemType.IntItem -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                // The title is the plain toString of the amount, so 100 shows as "100".
                item.setTitle(itemType.amount.toString()+"")
            }
            is ItemType.DoubleItem -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                // Doubles keep Kotlin's default formatting, so 2.0 shows as "2.0" and 1.5 as
                // "1.5".
                item.setTitle(itemType.amount.toString()+"")
            }
            else -> item.visibility = View.GONE

        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs after the base class finishes dismissing, so the caller's follow-up runs once the
        // popup is gone.
        onDismissWindow.invoke()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }


}
