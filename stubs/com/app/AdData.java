package com.app;

import java.util.List;

/**
 * Stand-in for the YaoGuang ad SDK's native-ad material (the SDK is not served): the texts and image addresses of an
 * ad that a native-ad style shows, over the network's own ad object T.
 */
public class AdData<T> {
    private final T ad;
    private final String title;
    private final String description;
    private final String buttonText;
    private final String iconUrl;
    private final List<String> imageUrls;

    public AdData(T ad, String title, String description, String buttonText, String iconUrl, List<String> imageUrls) {
        this.ad = ad;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
        this.imageUrls = imageUrls;
    }

    public T getAd() {
        return ad;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
