/*
 * Ad view holder for a native ad layout in which the whole root view is the content view. Only the
 * icon, banner container and close button are found by id, and the other view getters return null.
 * bindAdContent draws the banner with corner rounding taken from a dimension resource.
 */
package com.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class NativeAdView extends NativeAdBaseView {
    public NativeAdView(Context context, ViewGroup rootView) {
        super(context, rootView);
    }

    @Override
    @NonNull
    public View getAdContentView() {
        // The whole inflated root counts as the ad content area, not a child view.
        return this.rootView;
    }

    @Override
    public ImageView getAdTagView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return this.rootView.findViewById(com.yao.guang.R.id.iv_ad_icon);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return this.rootView.findViewById(com.yao.guang.R.id.news_single_img);
    }

    @Override
    public TextView getClickButton() {
        return null;
    }

    @Override
    public View getCloseButton() {
        return this.rootView.findViewById(com.yao.guang.R.id.close_btn);
    }

    @Override
    public int getLayoutId() {
        return com.yao.guang.R.layout.yg_sdk_native_ad_style_20;
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public void bindAdContent() {
        // The corner radius is read from resources in pixels, so it scales with screen density.
        setImageAdBinder(new CornerImageStyle(getBannerContainer(),
                getContext().getResources().getDimensionPixelSize(com.yao.guang.R.dimen.yg_sdk_ad_style_15_corner)));
    }

    @Override
    public ImageView getLogoView() {
        return null;
    }
}
