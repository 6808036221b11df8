package com.app

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition

/**
 * Stand-in for XPopup's builder (com.lxj.xpopup, not served by Maven Central), under the name the app calls it by:
 * collects the popup settings (com.lxj.xpopup.core.PopupInfo) and hands them to the popup view given to asCustom,
 * whose show() then shows it. The app names several settings in more than one way; each name it uses is here.
 */
class PopupBuilder private constructor() {

    open class PopupConfigBuilder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private val info = PopupInfo()

        fun dismissOnTouchOutside(value: Boolean) = apply { info.dismissOnTouchOutside = value }
        fun dismissOnBackPressed(value: Boolean) = apply { info.dismissOnBackPressed = value }
        fun popupAnimation(animation: PopupAnimation) = apply { info.popupAnimation = animation }
        fun popupPosition(position: PopupPosition) = apply { info.popupPosition = position }
        fun hasShadowBg(value: Boolean) = apply { info.hasShadowBg = value }
        fun shadowBgColor(color: Int) = apply { info.shadowBgColor = color }
        fun hasTransparentBg(value: Boolean) = apply { info.hasTransparentBg = value }
        fun hasStatusBarShadow(value: Boolean) = apply { info.hasStatusBarShadow = value }
        fun statusBarBgColor(color: Int) = apply { info.statusBarBgColor = color }
        fun navigationBarColor(color: Int) = apply { info.navigationBarColor = color }
        fun animationDuration(millis: Int) = apply { info.animationDuration = millis }
        fun isDestroyOnDismiss(value: Boolean) = apply { info.isDestroyOnDismiss = value }
        fun setHasBlur(value: Boolean) = apply { info.hasBlurBg = value }

        /** The stand-in's popups have no drag gesture, so there is none to turn on or off. */
        fun enableDrag(@Suppress("UNUSED_PARAMETER") value: Boolean) = this

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = info
            return popupView
        }

        // the same settings under the app's other names
        fun setDismissOnTouchOutside(value: Boolean) = dismissOnTouchOutside(value)
        fun setDismissOnBackPressed(value: Boolean) = dismissOnBackPressed(value)
        fun setPopupAnimation(animation: PopupAnimation) = popupAnimation(animation)
        fun maskColor(color: Int) = shadowBgColor(color)
        fun shadowColor(color: Int) = shadowBgColor(color)
        fun popupColor(color: Int) = shadowBgColor(color)
        fun backgroundColor(color: Int) = shadowBgColor(color)
        fun setBackgroundColor(color: Int) = shadowBgColor(color)
        fun setBgColor(color: Int) = shadowBgColor(color)
        fun setStatusBarBgColor(color: Int) = statusBarBgColor(color)
        fun setDestroyOnDismiss(value: Boolean) = isDestroyOnDismiss(value)
        fun setEnabled(value: Boolean) = enableDrag(value)
        fun asCustomPopup(popupView: BasePopupView) = asCustom(popupView)
        fun customView(popupView: BasePopupView) = asCustom(popupView)
        fun popupView(popupView: BasePopupView) = asCustom(popupView)
        fun withPopup(popupView: BasePopupView) = asCustom(popupView)
        fun bindPopup(popupView: BasePopupView) = asCustom(popupView)
        fun setCustomPopup(popupView: BasePopupView) = asCustom(popupView)
    }

    class Builder(context: Context) : PopupConfigBuilder(context)
}
