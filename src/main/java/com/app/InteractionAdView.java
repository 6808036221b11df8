/*
 * Ad view holder for the interaction ad layout: each getter finds a child view in rootView by
 * resource id, and the icon and logo getters return null. bindAdContent installs an ImageAdBinder
 * built from the banner container and a small-image container. The binder chooses a layout per ad:
 * a row of up to three thumbnails when the ad has several image URLs, and otherwise one
 * corner-styled banner image.
 */
package com.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

public class InteractionAdView extends NativeAdViewHolder {
    private static final int MAX_IMAGES = 3;

    public static class ImageAdBinder extends ImageAdBinderBase {

        /**
         * One options object is created per binder and used for every thumbnail it loads.
         */
        private ImageOptions imageOptions = ImageOptionsFactory.create();

        private LinearLayout imageContainer;
        private ViewGroup bannerContainer;

        public ImageAdBinder(ViewGroup container, LinearLayout imageContainer) {
            this.bannerContainer = container;
            this.imageContainer = imageContainer;
        }

        private void bindSingleImage(AdData<?> data) {
            // A CornerImageStyle with image style 1 draws the ad into the banner container, and
            // the container is then made visible.
            CornerImageStyle single = new CornerImageStyle(bannerContainer);
            single.setImageStyle(1);
            single.bindAd(data);
            ViewUtils2.show(bannerContainer);
        }

        private void bindMultiImages(AdData<?> data) {
            // Without a thumbnail container the multi-image path draws nothing.
            if (imageContainer == null) {
                return;
            }
            // Clearing first keeps thumbnails from piling up when the binder is reused for another
            // ad.
            imageContainer.removeAllViews();
            List<String> imageUrlList = data.getImageUrls();
            // Slots are counted before empty URLs are filtered: with five URLs where the second is
            // empty, only indices 0 to 2 are visited and two images appear.
            int size = Math.min(imageUrlList.size(), MAX_IMAGES);
            for (int i = 0; i < size; i++) {
                String url = imageUrlList.get(i);
                if (!TextUtils.isEmpty(url)) {
                    ImageView img = new ImageView(imageContainer.getContext());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setBackgroundColor(imageContainer.getContext().getResources().getColor(com.yao.guang.R.color.yg_sdk_naive_interction_ad_img_bg));
                    imageContainer.addView(img);

                    // The cast works because addView has already given the image LinearLayout
                    // params; reading them before the add would return null.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Each thumbnail is 104 dp wide and fills the container height, with 2.5 dp
                    // left and 2 dp right margins.
                    layoutParams.width = DpUtils.dpToPx(104.0f);
                    layoutParams.setMargins(DpUtils.dpToPx(2.5f), 0, DpUtils.dpToPx(2.0f), 0);
                    img.setLayoutParams(layoutParams);

                    ImageLoader2.getInstance().displayImage(url, img, imageOptions);
                }
            }
            ViewUtils2.show(imageContainer);
        }

        @Override
        public void bindAd(AdData<?> data) {
            if (data == null) {
                return;
            }
            List<String> imageUrlList = data.getImageUrls();
            // A null, empty or one-element URL list falls to the single-image path; only two or
            // more URLs use the thumbnail row.
            if (imageUrlList != null && imageUrlList.size() > 1) {
                bindMultiImages(data);
            } else {
                bindSingleImage(data);
            }
        }
    }

    public InteractionAdView(Context context, ViewGroup rootView) {
        super(context, rootView);
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ImageView getLogoView() {
        return null;
    }

    @Override
    public TextView getCountdownView() {
        return rootView.findViewById(com.yao.guang.R.id.native_interction_countdown_text);
    }

    @Override
    public int getLayoutId() {
        return com.yao.guang.R.layout.yg_sdk_interction_style_1;
    }

    @Override
    public View getCloseButton() {
        return rootView.findViewById(com.yao.guang.R.id.naive_interction_ad_close_btn);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(com.yao.guang.R.id.naive_interction_title_tv);
    }

    @Override
    public TextView getClickButton() {
        return rootView.findViewById(com.yao.guang.R.id.naive_interction_ad_click_btn);
    }

    @Override
    public TextView getSubTitleView() {
        return rootView.findViewById(com.yao.guang.R.id.naive_interction_subTitle_tv);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(com.yao.guang.R.id.native_interction_ad_tag);
    }

    @NonNull
    @Override
    public View getAdContentView() {
        return rootView.findViewById(com.yao.guang.R.id.interction_title_img);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(com.yao.guang.R.id.naive_interction_bigimg_iv);
    }

    @Override
    public void bindAdContent() {
        // The binder receives the same banner container the getter returns, plus the thumbnail row
        // found in rootView.
        setImageAdBinder(
                new InteractionAdView.ImageAdBinder(
                        getBannerContainer(),
                        rootView.findViewById(com.yao.guang.R.id.naive_interction_little_img_container)
                )
        );
    }
}
