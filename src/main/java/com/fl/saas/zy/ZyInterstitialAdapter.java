/*
 * Loads an interstitial ad from the SDK and shows it on request, reporting events to the base
 * interstitial adapter. handle makes sure the SDK is initialised, creates the loader with a
 * listener and starts the load. On a ready load, the price is set for client-side bid sources and
 * the load is reported. Click, show and close events are forwarded, and a close also triggers
 * checkReRequest. showInterstitial shows the loaded ad, biddingResult reports the auction outcome
 * through the loader, and destroy frees the loader unless the ad is cached.
 */
package com.fl.saas.zy;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;
import com.fl.spi.SPI;
import com.octopus.ad.InterstitialAd;
import com.octopus.ad.InterstitialAdListener;

@Advertiser(keyClass = InterstitialAd.class, value = 24)
@SPI(AdapterAPI.class)
public class ZyInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult {

  private static final String TAG = CommConstant.getClassTag("ZY", ZyInterstitialAdapter.class);
  private InterstitialAd interstitialAdLoader;

  @Override
  public void biddingResult(boolean isWin, int win_price, int loss_price, int winner_source) {
    Optional.ofNullable(interstitialAdLoader).ifPresent(ad -> {
      if (isWin) {
        ad.sendWinNotice(win_price);
      } else {
        ad.sendLossNotice(win_price, "1002", winner_source == 1 ? "CSJ" : winner_source == 2
            ? "GDT" : winner_source == 3 ? "KUAISHOU" : winner_source == 4 ? "JD"
            : winner_source == 6 ? "BAIDU" : winner_source == 7 ? "SIGMOB" : winner_source == 10
                ? "QM" : "OTHER");
      }
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    // A cached ad's loader survives destroy; only an uncached one is destroyed and set to null.
    if (interstitialAdLoader != null && !isCache()) {
      interstitialAdLoader.destroy();
      interstitialAdLoader = null;
    }
  }

  @Override
  public void handle(Activity activity) {
    ZyAdManagerHolder.init(getContext(), getAppId());
    interstitialAdLoader = new InterstitialAd(activity, getPosId(),
        new InterstitialAdListener() {
          @Override
          public void onAdLoaded() {
            // A load callback without a ready ad counts as no fill. It is reported under a
            // different error code from the one onAdFailedToLoad uses.
            if (interstitialAdLoader == null || !interstitialAdLoader.isLoaded()) {
              disposeError(YdError.create(20407, "ad no fill"));
              return;
            }
            LogcatUtil.d(TAG, "onAdReceive");
            // The price is taken only for client-side bid sources, before the load event is sent.
            if (getAdSource().isC2SBidAd) {
              setECPM(interstitialAdLoader.getPrice());
            }
            onLoadedEvent();
          }

          @Override
          public void onAdClicked() {
            LogcatUtil.d(TAG, "onAdClick");
            onClickedEvent();
          }

          @Override
          public void onAdShown() {
            LogcatUtil.d(TAG, "onAdShown");
            onShowEvent();
          }

          @Override
          public void onAdFailedToLoad(int code) {
            LogcatUtil.d(TAG, "onAdFailedToLoad");
            disposeError(YdError.create(20412, code, "onAdFailedToLoad"));
          }

          @Override
          public void onAdCacheLoaded(boolean isLoad) {
            // Only logged; a cache load does not change the adapter's state.
            LogcatUtil.d(TAG, "onAdCacheLoaded");
          }

          @Override
          public void onAdClosed() {
            LogcatUtil.d(TAG, "onAdClose");
            onClosedEvent();
            // After the close is reported, the base adapter is given the activity so that it can
            // decide whether to request again.
            checkReRequest(activity);
          }
        });

    interstitialAdLoader.openAdInNativeBrowser(true);
    interstitialAdLoader.loadAd();
  }

  @Override
  public void showInterstitial(Activity activity) {
    // Does nothing when no load has been started.
    if (interstitialAdLoader != null) {
      interstitialAdLoader.show(activity);
    }
  }
}
