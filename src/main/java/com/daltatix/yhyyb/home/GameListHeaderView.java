/*
 * Header shown above the game list; shouldShow is true when the recently-played flag or the
 * red-bag flag is set, and the builder-style setters return this so they can be chained.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.RecentlyPlayResp;

public class GameListHeaderView extends ConstraintLayout {

    /**
     * Both flags start false, and shouldShow reads them.
     */
    private boolean hasRecentlyPlay, hasRedBag;

    public GameListHeaderView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public boolean shouldShow() {
        return hasRecentlyPlay || hasRedBag;
    }

    public GameListHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameListHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public GameListHeaderView setRecentlyPlayBean(RecentlyPlayResp result) {
        return this;
    }

    public GameListHeaderView setRedBag(boolean has) {
        return this;
    }
}
