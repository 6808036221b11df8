package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupPosition;

/**
 * Stand-in for XPopup's DrawerPopupView (com.lxj.xpopup, not served by Maven Central): the content, full height,
 * against the left or right edge (popupPosition); it slides in from that edge.
 */
public abstract class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    private int edge() {
        return popupInfo.popupPosition == PopupPosition.Right ? Gravity.RIGHT : Gravity.LEFT;
    }

    @Override
    protected FrameLayout.LayoutParams getContainerLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, edge());
    }

    @Override
    protected PopupAnimator getDefaultAnimator() {
        return new PopupAnimator(getPopupContentView(), getAnimationDuration(), edge());
    }
}
