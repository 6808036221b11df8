package com.octopus.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Octopus ad SDK (com.octopus.ad, not served); no network: what its ad kinds share. A load fills on the main looper at a fixed price; the ad is a plain "AD" view.
 * Win and loss notices are kept.
 */
abstract class OctopusAd {
    static final int PRICE = 100;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Activity activity;
    final String posId;
    boolean loaded;
    boolean destroyed;
    boolean openInNativeBrowser;
    String notice;

    OctopusAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    TextView adView() {
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    public int getPrice() {
        return PRICE;
    }

    public void openAdInNativeBrowser(boolean value) {
        openInNativeBrowser = value;
    }

    public void sendWinNotice(int price) {
        notice = "win " + price;
    }

    public void sendLossNotice(int price, String reason, String winner) {
        notice = "loss " + price + " " + reason + " " + winner;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
