package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

/**
 * Stand-in for XPopup's popup settings (com.lxj.xpopup, not served by Maven Central): what the builder
 * (com.app.PopupBuilder) hands a popup view. A field left at its default keeps the popup type's own behaviour.
 */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    /** the layer paints nothing at all behind the popup: no shadow, no blur */
    public boolean hasTransparentBg = false;
    public boolean hasBlurBg = false;
    /** false: the layer leaves the status bar uncovered */
    public boolean hasStatusBarShadow = true;
    public int shadowBgColor = 0x7F000000;
    /** window bar colours while the popup shows; 0 leaves the bar as it is */
    public int statusBarBgColor = 0;
    public int navigationBarColor = 0;
    public int animationDuration = 300;
    /** null: the popup type's own animation */
    public PopupAnimation popupAnimation = null;
    public PopupPosition popupPosition = PopupPosition.Left;
    /** true: after a dismiss the content is dropped, and a later show() builds it again (onCreate runs again) */
    public boolean isDestroyOnDismiss = false;
}
