package com.app

/** Stand-in: the app's name for XPopup's popup content animator (see stubs/com/lxj/xpopup/animator/PopupAnimator). */
typealias BasePopupAnimator = com.lxj.xpopup.animator.PopupAnimator
