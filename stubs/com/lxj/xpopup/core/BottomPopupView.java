package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * Stand-in for XPopup's BottomPopupView (com.lxj.xpopup, not served by Maven Central): the content, full width,
 * at the bottom of the screen, held in bottomPopupContainer; by default it slides up from the bottom edge.
 */
public abstract class BottomPopupView extends BasePopupView {
    protected FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        bottomPopupContainer = (FrameLayout) getPopupContentView();
    }

    @Override
    protected FrameLayout.LayoutParams getContainerLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    protected PopupAnimator getDefaultAnimator() {
        return new PopupAnimator(getPopupContentView(), getAnimationDuration(), Gravity.BOTTOM);
    }
}
