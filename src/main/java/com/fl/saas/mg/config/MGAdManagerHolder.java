/*
 * Starts the ad SDK once per process and passes its completion to every caller that asked while
 * the start was running. Each init call takes one of three paths: it answers at once if an earlier
 * start finished, it queues its callback if a start is already under way, or it begins a start
 * itself. The SDK's finish callback sets the done flag and calls disposeCb, which runs and empties
 * the queue. The done flag, the started flag and the callback list are static and shared by all
 * callers, and the class lock guards the list and the started flag.
 */
package com.fl.saas.mg.config;

import android.content.Context;

import com.fl.saas.config.utils.LogcatUtil;
import com.lanmelor.main.LanmeLorInit;
import com.lanmelor.main.LanmeLorNative;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MGAdManagerHolder {

  /**
   * Set true only by the SDK finish callback, and set back to false in the catch path; while true,
   * init calls skip the SDK.
   */
  private static boolean isInitDone;
  private static List<InitCallback> callbacksList;
  /**
   * True from the moment a start begins until disposeCb runs or the start throws; while true, new
   * callers are queued instead of starting the SDK again.
   */
  private static AtomicBoolean isInitStart = new AtomicBoolean(false);

  /**
   * Calls onSuccess on each queued callback in queue order and skips null entries. It then clears
   * the list, so no callback runs twice, and resets the started flag.
   */
  public static synchronized void disposeCb() {
    LogcatUtil.d("YdSDK-BD", "init finish dispose call back");
    if (callbacksList == null) return;
    int len = callbacksList.size();
    for (int i = 0; i < len; i++) {
      InitCallback callback = callbacksList.get(i);
      if (callback != null) {
        callback.onSuccess();
      }
    }
    callbacksList.clear();
    isInitStart.set(false);
  }

  public static void init(Context context, final String appId, final String appKey,
      InitCallback callback) {
    try {
      if (isInitDone) {
        LogcatUtil.d("YdSDK-BD-Manager", "Baidu it's already initialized");
        callback.onSuccess();
        return;
      }
      synchronized (MGAdManagerHolder.class) {
        // A start is already running, so the callback waits in the list for disposeCb instead of
        // starting the SDK a second time.
        if (isInitStart.get()) {
          if (callback != null && callbacksList != null) {
            callbacksList.add(callback);
          }
          return;
        }
      }
      if (callbacksList == null) {
        callbacksList = new ArrayList<>();
      }
      isInitStart.set(true);
      if (callback != null) {
        callbacksList.add(callback);
      }
      // SDK log output follows the host's debug flag.
      LanmeLorInit.getInstance().setENABLE_LOGCAT(LogcatUtil.isDebug);
      //// 1.初始化
      LanmeLorInit.getInstance().initSDK(context, appId, appKey, false, false,
          new LanmeLorNative.LanmeLorInitCallBack() {
                    @Override
                    public void onFinish() {
                        isInitDone = true;
                        LogcatUtil.d("YdSDK-MG", "init finish");
                        disposeCb();
                    }
                });


    } catch (Throwable thr) {
      // If the SDK start throws, the caller's callback leaves the queue and the started flag is
      // cleared, so a later init can try again; this caller gets onFail with the exception
      // message.
      thr.printStackTrace();
      isInitDone = false;
      synchronized (MGAdManagerHolder.class) {
        if (callbacksList != null) {
          callbacksList.remove(callback);
        }
        isInitStart.set(false);
      }
      callback.onFail(thr.getMessage());
    }
  }

  public interface InitCallback {
    void onSuccess();

    void onFail(String msg);
  }
}
