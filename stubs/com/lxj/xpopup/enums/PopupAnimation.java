package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's PopupAnimation (com.lxj.xpopup, not served by Maven Central): how a popup's content
 * enters and leaves. Only the kinds the app asks for.
 */
public enum PopupAnimation {
    /** fades in while growing from the centre; fades out while shrinking */
    ScaleAlphaFromCenter,
    /** fades in while sliding up from the bottom edge; leaves the same way */
    TranslateAlphaFromBottom,
    /** appears and disappears at once */
    NoAnimation
}
