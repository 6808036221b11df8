package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's PopupPosition (com.lxj.xpopup, not served by Maven Central): the edge a drawer popup
 * sits on. Left is the default when none is given.
 */
public enum PopupPosition {
    Left,
    Right
}
