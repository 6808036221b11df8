package com.lxj.xpopup.animator;

import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's popup content animator (com.lxj.xpopup, not served by Maven Central; the app also knows it
 * as com.app.BasePopupAnimator and com.lanmelor.k52 / l52). Moves a popup's content view in and out: initAnimator()
 * puts it where the show animation starts (once, before the first show; hasInit tells whether that was done),
 * animateShow() brings it to rest and animateDismiss() takes it away again, as its PopupAnimation says, or sliding
 * from an edge for drawer and bottom popups.
 */
public class PopupAnimator {
    protected View target;
    protected int animationDuration;
    protected PopupAnimation popupAnimation;
    public boolean hasInit;
    /** the edge (Gravity.LEFT, RIGHT or BOTTOM) a sliding popup comes from, or 0 when popupAnimation decides */
    private final int slideFrom;
    private ViewPropertyAnimator running;

    public PopupAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        this.target = target;
        this.animationDuration = animationDuration;
        this.popupAnimation = popupAnimation;
        this.slideFrom = 0;
    }

    /** An animator that slides the target in from the given edge (Gravity.LEFT, RIGHT or BOTTOM). */
    public PopupAnimator(View target, int animationDuration, int slideFrom) {
        this.target = target;
        this.animationDuration = animationDuration;
        this.slideFrom = slideFrom;
    }

    public void initAnimator() {
        if (slideFrom != 0) {
            moveOut();
        } else if (popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            target.setAlpha(0f);
            target.setScaleX(0.8f);
            target.setScaleY(0.8f);
        } else if (popupAnimation == PopupAnimation.TranslateAlphaFromBottom) {
            target.setAlpha(0f);
            target.setTranslationY(edgeDistance(false));
        }
    }

    public void animateShow() {
        if (slideFrom == 0 && popupAnimation == PopupAnimation.NoAnimation) return;
        wrap(target.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(animationDuration)).start();
    }

    public void animateDismiss() {
        ViewPropertyAnimator animator = target.animate().setDuration(animationDuration);
        if (slideFrom == Gravity.LEFT || slideFrom == Gravity.RIGHT) {
            animator.translationX(slideFrom == Gravity.LEFT ? -edgeDistance(true) : edgeDistance(true));
        } else if (slideFrom == Gravity.BOTTOM) {
            animator.translationY(edgeDistance(false));
        } else if (popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            animator.alpha(0f).scaleX(0.8f).scaleY(0.8f);
        } else if (popupAnimation == PopupAnimation.TranslateAlphaFromBottom) {
            animator.alpha(0f).translationY(edgeDistance(false));
        } else {
            return;
        }
        wrap(animator).start();
    }

    /** Takes over an animation of the target: the one running before is cancelled. */
    protected ViewPropertyAnimator wrap(ViewPropertyAnimator animator) {
        if (running != null && running != animator) running.cancel();
        running = animator;
        return animator;
    }

    private void moveOut() {
        if (slideFrom == Gravity.BOTTOM) {
            target.setTranslationY(edgeDistance(false));
        } else {
            target.setTranslationX(slideFrom == Gravity.LEFT ? -edgeDistance(true) : edgeDistance(true));
        }
    }

    /** far enough to be off screen: the target's size once laid out, else the window's */
    private float edgeDistance(boolean horizontal) {
        int own = horizontal ? target.getWidth() : target.getHeight();
        if (own > 0) return own;
        View root = target.getRootView();
        return horizontal ? root.getWidth() : root.getHeight();
    }
}
