package com.lanmelor.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanmelor.main.info.LanmeLorAD;
import com.lanmelor.main.info.LanmeLorFeedAd;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the MG ad SDK (com.lanmelor.main, not served); no network: the ad loader and its callbacks. A feed load fills on the main looper with the asked number of ads of the asked size. */
public class LanmeLorNative {
    public interface LanmeLorInitCallBack {
        void onFinish();
    }

    public interface LanmeLorFeedAdListener {
        void onError(int code, String msg);

        void onMgAdFeedLoad(List<LanmeLorFeedAd> list);
    }

    public void onCreateFeed(Activity activity, LanmeLorAD ad, LanmeLorFeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<LanmeLorFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < ad.getAdCount(); i++) {
                ads.add(new LanmeLorFeedAd(activity, ad.getWidth(), ad.getHeight()));
            }
            listener.onMgAdFeedLoad(ads);
        });
    }
}
