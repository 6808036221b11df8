package com.lanmelor.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the MG ad SDK (com.lanmelor.main, not served); no network: its start, which ends on the main looper. */
public final class LanmeLorInit {
    private static final LanmeLorInit INSTANCE = new LanmeLorInit();
    private boolean logcat;

    private LanmeLorInit() {}

    public static LanmeLorInit getInstance() {
        return INSTANCE;
    }

    public void setENABLE_LOGCAT(boolean enable) {
        logcat = enable;
    }

    public void initSDK(Context context, String appId, String appKey, boolean option1, boolean option2,
                        LanmeLorNative.LanmeLorInitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(callBack::onFinish);
    }
}
