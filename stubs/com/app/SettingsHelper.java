package com.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yao.guang.adcore.global.AdSourceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the YaoGuang ad SDK's ad worker, which the app names com.app.SettingsHelper (the SDK is not served); no
 * ad network is asked. A load fills on the main looper with a stand-in ad (AdObject): a banner when the params give a
 * container, else a rewarded video. Showing puts a plain "AD" view into the container, or over the activity's content;
 * a video plays for PLAY_MILLIS, then completes, grants its reward and closes; a splash closes PLAY_MILLIS after it has
 * shown; a banner stays until it is destroyed.
 * Each stage is reported under every callback name of AdListener the app uses. Its static part keeps the SDK's global
 * ad-request params (set by putString / saveLastGame, dropped by removeParam).
 */
public class SettingsHelper {
    public static final long PLAY_MILLIS = 1000;
    private static final Map<String, String> GLOBAL_PARAMS = new ConcurrentHashMap<>();

    public static void putString(String key, String value) {
        GLOBAL_PARAMS.put(key, value);
    }

    public static void saveLastGame(String key, String name) {
        GLOBAL_PARAMS.put(key, name);
    }

    public static void removeParam(String key) {
        GLOBAL_PARAMS.remove(key);
    }

    public static String getParam(String key) {
        return GLOBAL_PARAMS.get(key);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdUnitId unitId;
    private final AdEventListener params;
    private Context context;
    private AdListener listener = new BaseAdListener();
    private AdObject ad;
    private AdSourceConfig sourceConfig;
    private View adView;
    private boolean loading;
    private boolean shown;
    private boolean destroyed;

    public SettingsHelper(Context context, AdUnitId unitId, AdEventListener params) {
        this.context = context;
        this.unitId = unitId;
        this.params = params != null ? params : new AdEventListener();
    }

    public SettingsHelper(Context context, AdUnitId unitId, AdEventListener params, AdListener listener) {
        this(context, unitId, params);
        setAdListener(listener);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener != null ? listener : new BaseAdListener();
    }

    public void setListener(AdListener listener) {
        setAdListener(listener);
    }

    protected AdSourceType adType() {
        return params.getContainer() != null ? AdSourceType.BANNER : AdSourceType.REWARD_VIDEO;
    }

    public void load() {
        if (loading || destroyed || isReady()) return;
        loading = true;
        handler.post(() -> {
            loading = false;
            if (destroyed) return;
            ad = new AdObject(unitId.getId(), adType());
            sourceConfig = new AdSourceConfig(AdObject.SOURCE);
            shown = false;
            listener.onAdLoaded();
            if (params.getShowOnLoad() && context instanceof Activity) show((Activity) context);
        });
    }

    public void loadAd() {
        load();
    }

    public void startLoad() {
        load();
    }

    /** Nothing to prepare: the stand-in keeps no ad cache. */
    public void prepare() {
    }

    public boolean isReady() {
        return ad != null && !shown && !destroyed;
    }

    public boolean isAdLoaded() {
        return isReady();
    }

    public boolean isAdReady() {
        return isReady();
    }

    public void show(Activity activity) {
        if (!isReady()) {
            AdError error = new AdError(-1, "no ad loaded");
            listener.onAdShowFailed(error);
            listener.onAdStatusError(error);
            listener.onAdError(error);
            return;
        }
        shown = true;
        context = activity;
        ViewGroup parent = params.getContainer() != null ? params.getContainer() : activity.findViewById(android.R.id.content);
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> listener.onAdClicked());
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView = view;
        AdObject shownAd = ad;
        listener.onAdShown();
        listener.onAdShow();
        listener.onAdShowed();
        listener.onAdOpened(shownAd);
        listener.onAdStarted();
        listener.onAdPlayStart();
        if (isSplash()) handler.postDelayed(() -> close(shownAd), PLAY_MILLIS);
        else if (shownAd.getAdSourceType() != AdSourceType.BANNER) handler.postDelayed(() -> finishPlay(shownAd), PLAY_MILLIS);
    }

    /** Whether the ad is a splash, which closes by itself PLAY_MILLIS after it has shown (a SplashAdHolder's is). */
    protected boolean isSplash() {
        return false;
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    /** Shows the loaded ad; the stand-in's ads never expire, so the timeout is not used. */
    public void showWithTimeout(Activity activity, int timeout) {
        show(activity);
    }

    private void finishPlay(AdObject playedAd) {
        if (destroyed || playedAd != ad) return;
        playedAd.completed = true;
        listener.onAdPlayEnd();
        listener.onVideoFinish();
        listener.onAdCompleted();
        playedAd.rewarded = true;
        listener.onAdRewarded(new AdEvent(AdEvent.REWARD));
        listener.onAdRewarded();
        listener.onAdRewardEarned();
        listener.onRewardFinish();
        listener.onStimulateSuccess();
        close(playedAd);
    }

    private void close(AdObject shownAd) {
        if (destroyed || shownAd != ad) return;
        removeView();
        listener.onAdClosed();
        listener.onAdClosed(shownAd);
        listener.onAdDismissed();
    }

    private void removeView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }

    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeView();
        listener.onAdDestroyed();
    }

    public AdObject getAdObject() {
        return ad;
    }

    public AdObject getLoadedAd() {
        return ad;
    }

    public AdSourceConfig getAdSource() {
        return sourceConfig;
    }

    public AdSourceConfig getSourceInfo() {
        return sourceConfig;
    }

    public AdSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public AdSourceConfig getAdSourceConfig() {
        return sourceConfig;
    }

    public AdEventListener getEventListener() {
        return params;
    }

    public AdEventListener getAdEventListener() {
        return params;
    }

    public AdEventListener getAdParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void attachActivity(Activity activity) {
        this.context = activity;
    }
}
