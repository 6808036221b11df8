/*
 * Contract for an embeddable game panel: it builds its view inside a FrameLayout, reports loaded
 * and showing state, takes a GameViewListener, answers back presses with a boolean, and follows
 * the host's resume, pause and destroy lifecycle.
 */
package com.app;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public interface EmbeddedPanel {

    void init(Context context);

    boolean isShowing();

    View createView(Context context, FrameLayout parent);

    void attachTo(FrameLayout parent);

    void setListener(GameViewListener listener);

    void reset();

    boolean isLoaded();

    boolean onBackPressed();

    void release();

    void onResume();

    void onPause();

    void onDestroy();
}
