package com.lanmelor

import com.lxj.xpopup.animator.PopupAnimator

/*
 * Stand-in: two more names the app uses for XPopup's popup content animator (see
 * stubs/com/lxj/xpopup/animator/PopupAnimator): k52 as the type, l52 built with a PopupAnimation.
 */
typealias k52 = PopupAnimator
typealias l52 = PopupAnimator
