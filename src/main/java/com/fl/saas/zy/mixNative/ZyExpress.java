/*
 * Loads one SDK-drawn express native ad through the Octopus NativeAd and acts as that loader's
 * listener. load stores the pixel width and starts the request. onAdLoaded sets that width on the
 * response, routes its impression, click, close and render-failure events to the base class, then
 * passes the response to handleAd. createNativeMaterial wraps only the response's own view. The
 * loader field carries state from load to the callbacks and the price lookup until destroy clears
 * it.
 */
package com.fl.saas.zy.mixNative;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.BaseLoadNativeAd;
import com.fl.saas.base.innterNative.NativeExpressMaterial;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.internal.nativead.NativeAdEventListener;

/**
 * Express native ad of the Octopus ("ZY") source, drawn by the SDK. This class is itself the SDK load listener.
 */
public class ZyExpress extends BaseLoadNativeAd<NativeAdResponse> implements
    C2SBiddingECPM, NativeAdListener {

  private static final String TAG = CommConstant.getClassTag("ZY", ZyExpress.class);
  /**
   * Set in load and nulled in destroy; onAdLoaded and the price lookup treat null as no live
   * request.
   */
  private NativeAd nativeAdLoader;
  /**
   * Pixel width given to load and applied to the response in onAdLoaded.
   */
  private int adWidth;

  public ZyExpress(@NonNull Context context, @NonNull NativeLoadListener loadListener) {
    super(context, loadListener);
  }

  void load(Activity activity, String posId, int adWidth) {
    // Stored before the request starts so that it is already set when onAdLoaded runs.
    this.adWidth = adWidth;
    nativeAdLoader = new NativeAd(activity, posId, this);
    nativeAdLoader.openAdInNativeBrowser(true);
    nativeAdLoader.loadAd();
  }

  /** The express material exposes only the SDK-built view. */
  @Override
  public NativeMaterial createNativeMaterial(@NonNull NativeAdResponse response) {
    // Title and description are null, and duration and type are 0, because the SDK view draws the
    // whole ad itself.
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
        return response.getNativeView();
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
    // Gives 0 before load and after destroy.
    return nativeAdLoader == null ? 0 : nativeAdLoader.getPrice();
  }

  @Override
  public void onAdLoaded(NativeAdResponse response) {
    LogcatUtil.d(TAG, "onAdLoaded");
    // The loader may have been released by destroy() before this callback runs.
    if (response == null || nativeAdLoader == null) {
      // Every failure path uses code 20412; the SDK code goes in the second slot, which is 0 here
      // because there is none.
      onLoadFailed(YdError.create(20412, 0, "native is empty"));
      return;
    }
    response.setAdWidth(adWidth);
    // Attached before handleAd, so events from the ad once it is handed on always find a listener.
    response.setNativeAdEventListener(new NativeAdEventListener() {
      @Override
      public void onADExposed() {
        onAdImpressedEvent();
      }

      @Override
      public void onAdClick() {
        onAdClickedEvent();
      }

      @Override
      public void onAdRenderFailed(int errorCode) {
        // A render failure after a successful load is still reported to the base class as a load
        // failure.
        onLoadFailed(YdError.create(20412, errorCode, "onAdRenderFailed"));
      }

      @Override
      public void onAdClose() {
        onAdCloseEvent();
      }
    });
    handleAd(response);
  }

  @Override
  public void onAdFailed(int errorCode) {
    onLoadFailed(YdError.create(20412, errorCode, "onAdFailedToLoad"));
  }

  @Override
  public void destroy() {
    // After the base class cleanup the SDK loader is released; nulling it makes a late onAdLoaded
    // take the failure path and makes the price read 0.
    super.destroy();
    if (nativeAdLoader != null) {
      nativeAdLoader.destroy();
      nativeAdLoader = null;
    }
  }
}
