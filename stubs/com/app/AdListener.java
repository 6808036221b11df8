package com.app;

/**
 * Stand-in for the YaoGuang ad SDK's ad callbacks, which the app names com.app.AdListener (the SDK is not served). The
 * app's listeners name the same stages in several ways; SettingsHelper reports each stage under every one of them, and
 * a listener overrides the ones it wants.
 */
public interface AdListener {
    default void onAdLoaded() {}

    default void onAdFailed(String msg) {}

    default void onAdShown() {}

    default void onAdShow() {}

    default void onAdShowed() {}

    default void onAdOpened(AdObject ad) {}

    default void onAdStarted() {}

    default void onAdPlayStart() {}

    default void onAdClicked() {}

    default void onAdPlayEnd() {}

    default void onVideoFinish() {}

    default void onAdCompleted() {}

    default void onAdRewarded(AdEvent event) {}

    default void onAdRewarded() {}

    default void onAdRewardEarned() {}

    default void onRewardFinish() {}

    default void onStimulateSuccess() {}

    default void onSkippedVideo() {}

    default void onAdSkip() {}

    default void onAdClosed() {}

    default void onAdClosed(AdObject ad) {}

    default void onAdDismissed() {}

    default void onAdShowFailed(AdError error) {}

    default void onAdStatusError(AdError error) {}

    default void onAdError(AdError error) {}

    default void onAdRenderFailed(AdError error) {}

    default void onAdError(AdStatus status) {}

    default void onAdStatusChanged(AdStatus status) {}

    default void onAdStatusChanged(AdError error) {}

    default void onAdEvent(AdEvent event) {}

    default void onAdInvalidated() {}

    default void onAdDestroyed() {}
}
