package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served by Maven Central). show() lays the popup over
 * its activity: a layer added to the window's decor view, painting the shadow (a colour fading in, over a blurred
 * copy of the screen when asked), with the content of getImplLayoutId() in a container placed by the popup type.
 * A touch outside the content or the back key dismisses it when the settings (popupInfo, from the builder) allow;
 * either way they don't reach the activity below. Hooks, in order: onCreate() (once the content is built),
 * beforeShow(), the show animation, doAfterShow() which calls onShow(); then on dismiss() beforeDismiss(), the
 * dismiss animation, the layer's removal, doAfterDismiss() which calls onDismiss().
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int DISMISS = 0, SHOWING = 1, SHOW = 2, DISMISSING = 3;

    public PopupInfo popupInfo = new PopupInfo();
    /** the inflated getImplLayoutId() layout (contentView names the same view) */
    protected View popupImplView;
    protected View contentView;

    private final MaxSizeFrameLayout popupContainer;
    private int status = DISMISS;
    private boolean created;
    private Activity activity;
    private PopupAnimator contentAnimator;
    private OnBackPressedCallback backCallback;
    private Bitmap blurBitmap;
    private final Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int shadowColor;
    private int savedStatusBarColor, savedNavigationBarColor;
    private final Runnable afterShow = this::finishShow;
    private final Runnable afterDismiss = this::finishDismiss;

    public BasePopupView(Context context) {
        super(context);
        popupContainer = new MaxSizeFrameLayout(context);
        addView(popupContainer);
        setFocusableInTouchMode(true);
    }

    protected abstract int getImplLayoutId();

    /** how the content container sits in the layer */
    protected abstract FrameLayout.LayoutParams getContainerLayoutParams();

    /** the animation used when neither getPopupAnimator() nor the settings choose one */
    protected PopupAnimator getDefaultAnimator() {
        return new PopupAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.ScaleAlphaFromCenter);
    }

    /** the content's animation; null leaves it to the settings or the popup type */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** the widest / tallest the content may be, 0 for no limit */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void doAfterShow() {
        onShow();
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    protected void doAfterDismiss() {
        onDismiss();
    }

    /** the container the content animates in */
    public View getPopupContentView() {
        return popupContainer;
    }

    public int getAnimationDuration() {
        return popupInfo.animationDuration;
    }

    /** the window of the activity the popup shows over, null while it isn't shown */
    public Window getHostWindow() {
        return activity == null ? null : activity.getWindow();
    }

    /** true unless the popup is showing or shown */
    public boolean isDismiss() {
        return status == DISMISS || status == DISMISSING;
    }

    public BasePopupView show() {
        if (status != DISMISS) return this;
        Activity host = findActivity(getContext());
        if (host == null) throw new IllegalStateException("a popup shows over an Activity; its context has none");
        activity = host;
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        blurBitmap = popupInfo.hasBlurBg && !popupInfo.hasTransparentBg ? snapshot(decor) : null;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        boolean build = !created;
        if (build) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContainer, false);
            contentView = popupImplView;
            popupContainer.addView(popupImplView);
            created = true;
        }
        popupContainer.setLayoutParams(getContainerLayoutParams());
        FrameLayout.LayoutParams layer = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!popupInfo.hasStatusBarShadow) layer.topMargin = statusBarHeight();
        decor.addView(this, layer);
        status = SHOWING;
        if (build) onCreate();
        applyBarColors(host.getWindow());
        if (host instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackKey();
                }
            };
            ((ComponentActivity) host).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        requestFocus();
        beforeShow();
        contentAnimator = getPopupAnimator();
        if (contentAnimator == null && popupInfo.popupAnimation != null) {
            contentAnimator = new PopupAnimator(getPopupContentView(), getAnimationDuration(), popupInfo.popupAnimation);
        }
        if (contentAnimator == null) contentAnimator = getDefaultAnimator();
        if (!contentAnimator.hasInit) {
            contentAnimator.initAnimator();
            contentAnimator.hasInit = true;
        }
        contentAnimator.animateShow();
        animateShadow(true);
        postDelayed(afterShow, getAnimationDuration());
        return this;
    }

    public void dismiss() {
        if (status == DISMISS || status == DISMISSING) return;
        removeCallbacks(afterShow);
        status = DISMISSING;
        beforeDismiss();
        contentAnimator.animateDismiss();
        animateShadow(false);
        postDelayed(afterDismiss, getAnimationDuration());
    }

    private void finishShow() {
        status = SHOW;
        doAfterShow();
    }

    private void finishDismiss() {
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        restoreBarColors(activity.getWindow());
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        activity = null;
        blurBitmap = null;
        status = DISMISS;
        if (popupInfo.isDestroyOnDismiss) {
            popupContainer.removeAllViews();
            popupImplView = null;
            contentView = null;
            created = false;
        }
        doAfterDismiss();
    }

    private void onBackKey() {
        if (popupInfo.dismissOnBackPressed) dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isDismiss()) {
            if (event.getAction() == KeyEvent.ACTION_UP) onBackKey();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Touches that no view of the content takes end here: outside the content they may dismiss the popup. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            Rect content = new Rect();
            popupContainer.getHitRect(content);
            if (!content.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blurBitmap != null) {
            canvas.save();
            canvas.scale((float) getWidth() / blurBitmap.getWidth(), (float) getHeight() / blurBitmap.getHeight());
            canvas.drawBitmap(blurBitmap, 0f, 0f, blurPaint);
            canvas.restore();
        }
        if (shadowColor != 0) canvas.drawColor(shadowColor);
        super.dispatchDraw(canvas);
    }

    private void animateShadow(boolean in) {
        if (!popupInfo.hasShadowBg || popupInfo.hasTransparentBg) return;
        int color = popupInfo.shadowBgColor;
        android.animation.ValueAnimator fade = android.animation.ValueAnimator.ofObject(
                new android.animation.ArgbEvaluator(), in ? color & 0x00FFFFFF : color, in ? color : color & 0x00FFFFFF);
        fade.setDuration(getAnimationDuration());
        fade.addUpdateListener(a -> {
            shadowColor = (int) a.getAnimatedValue();
            invalidate();
        });
        fade.start();
    }

    private void applyBarColors(Window window) {
        savedStatusBarColor = window.getStatusBarColor();
        savedNavigationBarColor = window.getNavigationBarColor();
        if (popupInfo.statusBarBgColor != 0) window.setStatusBarColor(popupInfo.statusBarBgColor);
        if (popupInfo.navigationBarColor != 0) window.setNavigationBarColor(popupInfo.navigationBarColor);
    }

    private void restoreBarColors(Window window) {
        if (popupInfo.statusBarBgColor != 0) window.setStatusBarColor(savedStatusBarColor);
        if (popupInfo.navigationBarColor != 0) window.setNavigationBarColor(savedNavigationBarColor);
    }

    /** a small copy of the screen; drawn stretched to full size it shows blurred */
    private static Bitmap snapshot(View decor) {
        int w = Math.max(1, decor.getWidth() / 8), h = Math.max(1, decor.getHeight() / 8);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) w / Math.max(1, decor.getWidth()), (float) h / Math.max(1, decor.getHeight()));
        decor.draw(canvas);
        return bitmap;
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : getResources().getDimensionPixelSize(id);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** the content container: keeps the content within getMaxWidth() / getMaxHeight() */
    private final class MaxSizeFrameLayout extends FrameLayout {
        MaxSizeFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, BasePopupView.this.getMaxWidth()),
                    limit(heightMeasureSpec, BasePopupView.this.getMaxHeight()));
        }

        private int limit(int spec, int max) {
            if (max <= 0) return spec;
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
