package com.app;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.litao.slider.NiftySlider;

/**
 * Stand-in for NiftySlider's animated effect (the app's name for it; the library is not served): it keeps the style
 * the caller sets, and the slider draws its track and thumb in it (the stand-in slider has no ticks or labels).
 */
public class NiftyEffect {
    private final NiftySlider slider;
    private int thumbRadius, trackHeight, trackCornerRadius, tickRadius;
    private int trackColor, thumbColor, shadowColor, labelColor, labelAltColor, tickColor;
    private int tickMarginStart, tickMarginEnd, labelMarginStart, labelMarginEnd;
    private TimeInterpolator interpolator;

    public NiftyEffect(NiftySlider slider) {
        this.slider = slider;
    }

    public void setThumbRadius(int radius) { thumbRadius = radius; }
    public void setTrackHeight(int height) { trackHeight = height; }
    public void setTrackCornerRadius(int radius) { trackCornerRadius = radius; }
    public void setTickRadius(int radius) { tickRadius = radius; }
    public void setTrackColor(int color) { trackColor = color; }
    public void setThumbColor(int color) { thumbColor = color; }
    public void setShadowColor(int color) { shadowColor = color; }
    public void setTickMarginStart(int margin) { tickMarginStart = margin; }
    public void setTickMarginEnd(int margin) { tickMarginEnd = margin; }
    public void setLabelMarginStart(int margin) { labelMarginStart = margin; }
    public void setLabelMarginEnd(int margin) { labelMarginEnd = margin; }
    public void setLabelColor(int color) { labelColor = color; }
    public void setLabelAltColor(int color) { labelAltColor = color; }
    public void setTickColor(int color) { tickColor = color; }
    public TimeInterpolator getInterpolator() { return interpolator; }
    public void setInterpolator(TimeInterpolator interpolator) { this.interpolator = interpolator; }

    /** Draws a round-cornered track of the style's height, played up to thumbX in its colour, then the thumb over its shadow. */
    public void draw(Canvas canvas, Paint paint, float start, float end, float cy, float thumbX, float bufferedX,
                     int inactiveColor, int bufferedColor) {
        float half = trackHeight / 2f;
        float[] parts = {end, bufferedX, thumbX};
        int[] colors = {inactiveColor, bufferedColor, trackColor};
        for (int i = 0; i < parts.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRoundRect(start, cy - half, parts[i], cy + half, trackCornerRadius, trackCornerRadius, paint);
        }
        paint.setColor(shadowColor);
        canvas.drawCircle(thumbX, cy + 1, thumbRadius + 1, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }
}
