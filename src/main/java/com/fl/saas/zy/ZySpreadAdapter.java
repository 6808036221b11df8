/*
 * Loads a splash ad from the SDK and shows it in a container the host provides later. handle makes
 * sure the SDK is initialised, creates the splash ad with a listener and starts the load. On a
 * ready load, the price is set for client-side bid sources, and onSpreadLoadedEvent receives a
 * callback that shows the ad into the given container. Show, click and close events are forwarded,
 * biddingResult reports the auction outcome, and destroy frees the ad unless it is cached.
 */
package com.fl.saas.zy;

import android.app.Activity;
import android.view.ViewGroup;

import com.fl.saas.base.adapter.AdViewSpreadAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;
import com.fl.spi.SPI;
import com.octopus.ad.SplashAd;
import com.octopus.ad.SplashAdListener;

@Advertiser(keyClass = SplashAd.class, value = 24)
@SPI(AdapterAPI.class)
public class ZySpreadAdapter extends AdViewSpreadAdapter implements BiddingResult {

  private final String TAG = "YdSDK-ZY-Spread";
  private SplashAd splashAd;

  @Override
  public void destroy() {
    super.destroy();
    // A cached splash ad is kept; only an uncached one is destroyed and cleared.
    if (splashAd != null && !isCache()) {
      splashAd.destroy();
      splashAd = null;
    }
  }

  @Override
  public void handle(final Activity activity) {
    LogcatUtil.d(TAG, "handle");
    ZyAdManagerHolder.init(getContext(), getAppId());
    splashAd = new SplashAd(activity, getPosId(), new SplashAdListener() {
      @Override
      public void onAdLoaded() {
        LogcatUtil.d(TAG, "onAdReceive");
        // A load callback with a missing or not-ready ad is reported as no fill, not as loaded.
        if (splashAd == null || !splashAd.isLoaded()) {
          disposeError(YdError.create(20407, "ad no fill"));
          return;
        }
        if (getAdSource().isC2SBidAd) {
          setECPM(splashAd.getPrice());
        }
        // No view is passed; instead the host gets a callback and shows the ad by calling it with
        // its own container.
        onSpreadLoadedEvent(null, container -> showAdInGroup(container));
      }

      @Override
      public void onAdShown() {
        LogcatUtil.d(TAG, "onAdShown");
        onShowEvent();
      }

      @Override
      public void onAdClicked() {
        LogcatUtil.d(TAG, "onAdClick");
        onClickedEvent();
      }

      @Override
      public void onAdFailedToLoad(int code) {
        LogcatUtil.d(TAG, "onAdFailedToLoad");
        disposeError(YdError.create(20412, code, "onAdFailedToLoad"));
      }

      @Override
      public void onAdCacheLoaded(boolean isLoad) {
        LogcatUtil.d(TAG, "onAdCacheLoaded");
      }

      @Override
      public void onAdClosed() {
        LogcatUtil.d(TAG, "onAdClose");
        onClosedEvent();
      }

      @Override
      public void onAdTick(long millisUntilFinished) {

      }

      private void showAdInGroup(ViewGroup adContainer) {
        splashAd.showAd(adContainer);
      }
    });
    splashAd.openAdInNativeBrowser(true);
    splashAd.loadAd();
  }

  @Override
  public void biddingResult(boolean isWin, int win_price, int loss_price, int winner_source) {
    Optional.ofNullable(splashAd).ifPresent(ad -> {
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
}
