package com.app;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the YaoGuang ad SDK's single-image binder with rounded corners (the SDK is not served): shows the ad's
 * first image in the container, its corners cut to the radius given.
 */
public class CornerImageStyle extends ImageAdBinderBase {
    private final ViewGroup container;
    private final int cornerRadius;
    private int imageStyle;

    public CornerImageStyle(ViewGroup container) {
        this(container, 0);
    }

    public CornerImageStyle(ViewGroup container, int cornerRadius) {
        this.container = container;
        this.cornerRadius = cornerRadius;
    }

    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }

    @Override
    public void bindAd(AdData<?> data) {
        List<String> urls = data.getImageUrls();
        if (container == null || urls == null || urls.isEmpty()) return;
        container.removeAllViews();
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (cornerRadius > 0) {
            image.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            image.setClipToOutline(true);
        }
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader2.getInstance().displayImage(urls.get(0), image, ImageOptionsFactory.create());
    }
}
