/*
 * Adapts the SDK's feed ads to the host's express native pipeline, where the SDK builds the ad
 * view itself. The handler passes a new instance as the SDK load listener. onMgAdFeedLoad takes
 * the first non-null ad, attaches an interaction listener and asks the SDK to render it. Only a
 * successful render hands the ad to handleAd. Load errors, render failures and an empty list all
 * go to onLoadFailed. Show, click and dislike events are forwarded to the base class as
 * impression, click and close events.
 */
package com.fl.saas.mg.mixNative;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.base.innterNative.NativeExpressMaterial;
import com.fl.saas.common.util.Check;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.lanmelor.main.LanmeLorNative;
import com.lanmelor.main.info.MgAdInteractionListener;
import com.lanmelor.main.info.LanmeLorFeedAd;

import java.util.List;

public class MGExpress extends BaseLoadNativeAd<LanmeLorFeedAd> implements
        C2SBiddingECPM, LanmeLorNative.LanmeLorFeedAdListener {

  private static final String TAG = CommConstant.getClassTag("MG", MGExpress.class);

  public MGExpress(@NonNull Context context, @NonNull NativeLoadListener loadListener) {
    super(context, loadListener);
  }

  /**
   * Left empty, as is render: the view comes from the SDK's own render call in onMgAdFeedLoad.
   */
  @Override
  public void init(@NonNull LanmeLorFeedAd unifiedADData) {

  }

  @Override
  public void render(LanmeLorFeedAd nad, NativePrepareInfo info) {

  }

  @Override
  public NativeMaterial createNativeMaterial(@NonNull LanmeLorFeedAd nad) {
    // Express material exposes only the SDK-built view. Title and description are null, and video
    // duration and ad type are 0.
    return new NativeExpressMaterial() {
      @Override
      public String getTitle() {
        return null;
      }

      @Override
      public String getDescription() {
        return null;
      }

      @Override
      public View getAdMediaView() {
          // Returns null when no ad is held; otherwise the held ad builds its view with this
          // adapter's context.
          if (MGExpress.this.getNativeAd() != null) {
              return MGExpress.this.getNativeAd().getFeedView(MGExpress.this.getContext());
          }
          return null;
      }

      @Override
      public double getVideoDuration() {
        return 0;
      }

      @Override
      public int getAdType() {
        return 0;
      }
    };
  }

  @Override
  public boolean isNativeExpress() {
    return true;
  }
  @Override
  public int getC2SBiddingECPM() {
    // The bid price is the held ad's ECPM, or 0 when getNativeAdOpt is empty.
    return getNativeAdOpt().map(LanmeLorFeedAd::getECPM).orElse(0);
  }
    @Override
    public void onError(int code, String msg) {
        LogcatUtil.d(TAG, "onError");
        // The SDK's error code and message are wrapped under the adapter's fixed error code.
        onLoadFailed(YdError.create(20412,code,msg));
    }
    @Override
    public void onMgAdFeedLoad(List<LanmeLorFeedAd> list) {
        LogcatUtil.d(TAG, "onMgAdFeedLoad");
        // Only the first non-null ad is used, even if the SDK returns several. An empty or
        // all-null list is reported as a load failure.
        LanmeLorFeedAd ad = Check.findFirstNonNull(list);
        if (ad != null) {
            // The listener is attached before render() so that the render success or failure
            // callbacks reach it.
            ad.setMgInteractionListener(new MgAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogcatUtil.d(TAG, "onAdShow");
                    onAdImpressedEvent();
                }
                @Override
                public void onClicked() {
                    LogcatUtil.d(TAG, "onClicked");
                    onAdClickedEvent();
                }
                @Override
                public void onDislikeClicked() {
                    LogcatUtil.d(TAG, "onDislikeClicked");
                    // A dislike tap is reported to the host as a close.
                    onAdCloseEvent();
                }
                @Override
                public void onDownloadTipsDialogDismiss() {
                    LogcatUtil.d(TAG, "onDownloadTipsDialogDismiss");
                }
                @Override
                public void onDownloadTipsDialogShow() {
                    LogcatUtil.d(TAG, "onDownloadTipsDialogShow");
                }
                @Override
                public void onRenderFail(String msg) {
                    LogcatUtil.d(TAG, "onRenderFail");
                    onLoadFailed(YdError.create(20412,msg));
                }
                @Override
                public void onRenderSuccess() {
                    LogcatUtil.d(TAG, "onRenderSuccess");
                    // The ad is handed over only after rendering succeeds, so an ad that fails to
                    // render is reported as a load failure, never as loaded.
                    handleAd(ad);
                }
            });
            ad.render();
        } else {
            onLoadFailed(YdError.create(20412, "no ad in feed list"));
        }
    }

    @Override
  public void destroy() {
    super.destroy();
  }
}
