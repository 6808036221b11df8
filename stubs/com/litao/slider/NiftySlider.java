package com.litao.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.NiftyEffect;

/**
 * Stand-in for NiftySlider (not served): a horizontal slider from 0 to 100 with a secondary (buffered) value, drawn
 * as a track and a round thumb, moved by touch. The short listener names are the ones the app's code uses. With an
 * effect set it draws in the effect's style, its inactive and buffered parts in its own tints.
 */
public class NiftySlider extends View {
    public interface OnTouchStartListener { void onTouchStart(NiftySlider slider); }

    public interface OnTouchStopListener { void onTouchStop(NiftySlider slider); }

    public interface OnValueChangeListener { void onValueChange(NiftySlider slider, float value, boolean fromUser); }

    private static final float MAX = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private float secondaryValue;
    private int thumbRadius;
    private int thumbShadowColor = Color.TRANSPARENT;
    private ColorStateList trackTint = ColorStateList.valueOf(Color.WHITE);
    private ColorStateList trackInactiveTint = ColorStateList.valueOf(Color.GRAY);
    private ColorStateList thumbTint = ColorStateList.valueOf(Color.WHITE);
    private Object effect;
    private OnTouchStartListener touchStart;
    private OnTouchStopListener touchStop;
    private OnValueChangeListener valueChange;

    public NiftySlider(Context context) {
        this(context, null);
    }

    public NiftySlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public Object getEffect() { return effect; }

    public void setEffect(Object effect) { this.effect = effect; }

    public void applyDefaultTint() {
        trackTint = ColorStateList.valueOf(Color.WHITE);
        trackInactiveTint = ColorStateList.valueOf(Color.GRAY);
        thumbTint = ColorStateList.valueOf(Color.WHITE);
        invalidate();
    }

    public void setThumbRadius(int radius) { thumbRadius = radius; invalidate(); }

    public void setThumbShadowColor(int color) { thumbShadowColor = color; invalidate(); }

    public void setThumbTintList(ColorStateList tint) { thumbTint = tint; invalidate(); }

    public void setTrackTintList(ColorStateList tint) { trackTint = tint; invalidate(); }

    public void setTrackInactiveTintList(ColorStateList tint) { trackInactiveTint = tint; invalidate(); }

    public float getValue() { return value; }

    public float getSecondaryValue() { return secondaryValue; }

    public void setSecondaryValue(float secondary) { secondaryValue = clamp(secondary); invalidate(); }

    /** Sets the value (not from the user). */
    public void m0(float newValue) { setValue(newValue, false); }

    public void N0(OnTouchStartListener listener) { touchStart = listener; }

    public void O0(OnTouchStopListener listener) { touchStop = listener; }

    public void P0(OnValueChangeListener listener) { valueChange = listener; }

    private void setValue(float newValue, boolean fromUser) {
        value = clamp(newValue);
        invalidate();
        if (valueChange != null) valueChange.onValueChange(this, value, fromUser);
    }

    private static float clamp(float v) { return Math.max(0f, Math.min(MAX, v)); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = getWidth() - 2f * thumbRadius;
        if (span <= 0) return false;
        float touched = (event.getX() - thumbRadius) * MAX / span;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (touchStart != null) touchStart.onTouchStart(this);
                setValue(touched, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(touched, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setValue(touched, true);
                if (touchStop != null) touchStop.onTouchStop(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = thumbRadius;
        float span = getWidth() - 2f * thumbRadius;
        float thumbX = start + span * value / MAX;
        if (effect instanceof NiftyEffect) {
            ((NiftyEffect) effect).draw(canvas, paint, start, start + span, cy, thumbX, start + span * secondaryValue / MAX,
                    trackInactiveTint.getDefaultColor(), trackTint.withAlpha(128).getDefaultColor());
            return;
        }
        paint.setStrokeWidth(Math.max(2f, thumbRadius / 2f));
        paint.setColor(trackInactiveTint.getDefaultColor());
        canvas.drawLine(start, cy, start + span, cy, paint);
        paint.setColor(trackTint.withAlpha(128).getDefaultColor());
        canvas.drawLine(start, cy, start + span * secondaryValue / MAX, cy, paint);
        paint.setColor(trackTint.getDefaultColor());
        canvas.drawLine(start, cy, thumbX, cy, paint);
        paint.setColor(thumbShadowColor);
        canvas.drawCircle(thumbX, cy + 1, thumbRadius + 1, paint);
        paint.setColor(thumbTint.getDefaultColor());
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }
}
