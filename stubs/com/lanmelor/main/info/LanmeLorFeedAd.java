package com.lanmelor.main.info;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the MG ad SDK (com.lanmelor.main, not served); no network: a loaded feed ad at a fixed eCPM. render() draws it, on the main
 * looper, as a plain "AD" view of the asked size, which reports its impression when attached, and clicks.
 */
public class LanmeLorFeedAd {
    static final int ECPM = 100;
    private final Context context;
    private final int width;
    private final int height;
    private MgAdInteractionListener listener;
    private View feedView;

    public LanmeLorFeedAd(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public int getECPM() {
        return ECPM;
    }

    public void setMgInteractionListener(MgAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView view = new TextView(context);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.DKGRAY);
            view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(v -> listener.onClicked());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            feedView = view;
            listener.onRenderSuccess();
        });
    }

    public View getFeedView(Context context) {
        return feedView;
    }
}
