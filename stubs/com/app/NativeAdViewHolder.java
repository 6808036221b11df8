package com.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the YaoGuang ad SDK's native-ad view holder (the SDK is not served), under the app's name for it: a
 * style inflates its layout into the root view it is given and names its parts; render(data) shows an ad's
 * material in them, as the SDK does when a native or interaction ad is shown: title, description, button text, and the
 * images through the style's image binder.
 */
public abstract class NativeAdViewHolder {
    protected final ViewGroup rootView;
    private final Context context;
    private ImageAdBinderBase imageAdBinder;

    public NativeAdViewHolder(Context context, ViewGroup rootView) {
        this.context = context;
        this.rootView = rootView;
        LayoutInflater.from(context).inflate(getLayoutId(), rootView, true);
        bindAdContent();
    }

    public Context getContext() {
        return context;
    }

    public void setImageAdBinder(ImageAdBinderBase imageAdBinder) {
        this.imageAdBinder = imageAdBinder;
    }

    public TextView getCountdownView() {
        return null;
    }

    public void render(AdData<?> data) {
        setText(getTitleView(), data.getTitle());
        setText(getSubTitleView(), data.getDescription());
        setText(getClickButton(), data.getButtonText());
        if (getIconView() != null && data.getIconUrl() != null) {
            ImageLoader2.getInstance().displayImage(data.getIconUrl(), getIconView(), ImageOptionsFactory.create());
        }
        if (imageAdBinder != null) imageAdBinder.bindAd(data);
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }

    public abstract int getLayoutId();

    public abstract View getAdContentView();

    public abstract ImageView getIconView();

    public abstract ImageView getLogoView();

    public abstract ImageView getAdTagView();

    public abstract TextView getTitleView();

    public abstract TextView getSubTitleView();

    public abstract TextView getClickButton();

    public abstract View getCloseButton();

    public abstract ViewGroup getBannerContainer();

    public abstract void bindAdContent();
}
