package com.app;

import android.animation.TimeInterpolator;

import com.litao.slider.NiftySlider;

/**
 * Stand-in for NiftySlider's animated effect (the app's name for it; the library is not served): it keeps the style
 * the caller sets. The slider stand-in draws with its own tints.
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
}
