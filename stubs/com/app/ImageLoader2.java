package com.app;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Stand-in for the YaoGuang ad SDK's image loader (the SDK is not served): hands the load on to Glide. */
public final class ImageLoader2 {
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView view, ImageOptions options) {
        Glide.with(view).load(url).into(view);
    }
}
