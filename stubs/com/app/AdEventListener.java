package com.app;

import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Stand-in for the YaoGuang ad SDK's ad-request params, which the app names com.app.AdEventListener (the SDK is not
 * served): extra params sent with the request, whether the ad shows as soon as it loads, and the container a banner or
 * feed ad is shown in. The app names several of them in more than one way; each name it uses is here.
 */
public class AdEventListener {
    private JSONObject extras;
    private boolean enabled;
    private boolean videoSkippable;
    private boolean showOnLoad;
    private ViewGroup container;

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public JSONObject getParams() {
        return extras;
    }

    public void setParams(JSONObject params) {
        this.extras = params;
    }

    public void setExtraParams(JSONObject params) {
        this.extras = params;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getFlag() {
        return enabled;
    }

    public void setFlag(boolean flag) {
        this.enabled = flag;
    }

    public boolean isVideoSkippable() {
        return videoSkippable;
    }

    public void setVideoSkippable(boolean videoSkippable) {
        this.videoSkippable = videoSkippable;
    }

    public boolean getShowOnLoad() {
        return showOnLoad;
    }

    public void setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }

    public void setAutoShow(boolean autoShow) {
        this.showOnLoad = autoShow;
    }

    public void setVisibleOnLoad(boolean visibleOnLoad) {
        this.showOnLoad = visibleOnLoad;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getBannerContainer() {
        return getContainer();
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }
}
