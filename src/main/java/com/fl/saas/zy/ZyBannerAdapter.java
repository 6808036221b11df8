/*
 * Loads a banner from the SDK and reports its lifecycle to the base banner adapter. handle first
 * makes sure the SDK is initialised, then creates the loader with a listener, turns on opening in
 * the native browser and loads. On load, the response is sized, given an event listener for
 * exposure, click, render failure and close, and priced for client-side bid sources, and its view
 * goes to onLoadedEvent. biddingResult later reports win or loss through the same loader, and
 * destroy frees the loader unless the ad is cached.
 */
package com.fl.saas.zy;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewBannerAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.zy.config.ZyAdManagerHolder;
import com.fl.spi.SPI;
import com.octopus.ad.BannerAd;
import com.octopus.ad.BannerAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.internal.nativead.NativeAdEventListener;

@Advertiser(keyClass = BannerAd.class, value = 24)
@SPI(AdapterAPI.class)
public class ZyBannerAdapter extends AdViewBannerAdapter implements BiddingResult {

  private static final String TAG = CommConstant.getClassTag("ZY", ZyBannerAdapter.class);
  private BannerAd bannerAdLoader;

  @Override
  public void biddingResult(boolean isWin, int win_price, int loss_price, int winner_source) {
    Optional.ofNullable(bannerAdLoader).ifPresent(ad -> {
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
    // A cached ad keeps its loader; only an uncached ad's loader is destroyed and cleared.
    if (bannerAdLoader != null && !isCache()) {
      bannerAdLoader.destroy();
      bannerAdLoader = null;
    }
  }

  @Override
  public void handle(final Activity activity) {
    ZyAdManagerHolder.init(getContext(), getAppId());
    bannerAdLoader = new BannerAd(activity, getPosId(), new BannerAdListener() {
      @Override
      public void onAdLoaded(NativeAdResponse response) {
        LogcatUtil.d(TAG, "onAdLoaded" + getWidth());
        // A null response, a missing loader or an invalid loader is reported as a load failure,
        // and no view is handed on.
        if (response == null || bannerAdLoader == null || !bannerAdLoader.isValid()) {
          disposeError(YdError.create(20412,0,"banner is empty"));
          return;
        }
        // The host width is given in dp and converted to pixels before the native view is taken.
        response.setAdWidth(DeviceUtil.dip2px(getWidth()));
        response.setNativeAdEventListener(new NativeAdEventListener() {
          @Override
          public void onADExposed() {
            LogcatUtil.d(TAG, "onADExposed");
            onShowEvent();
          }

          @Override
          public void onAdClick() {
            LogcatUtil.d(TAG, "onAdClick");
            onClickedEvent();
          }

          @Override
          public void onAdRenderFailed(final int errorCode) {
            disposeError(YdError.create(20412,errorCode,"onAdRenderFailed"));
          }

          @Override
          public void onAdClose() {
            LogcatUtil.d(TAG, "onAdClose");
            onClosedEvent();
          }
        });
        // The price is set only for client-side bid sources, and before onLoadedEvent, so it is
        // already in place when the load is reported.
        if (getAdSource().isC2SBidAd) {
          setECPM(bannerAdLoader.getPrice());
        }
        onLoadedEvent(response.getNativeView());
      }

      @Override
      public void onAdFailed(final int errorCode) {
        disposeError(YdError.create(20412,errorCode,"onAdFailedToLoad"));
      }
    });
    // Must be set before loadAd so that it applies to this load.
    bannerAdLoader.openAdInNativeBrowser(true);
    bannerAdLoader.loadAd();
  }
}
