package com.app;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

/** A load-more listener written as a Runnable (BRVAH's OnLoadMoreListener). */
public abstract class LoadMoreCallback implements OnLoadMoreListener, Runnable {
    @Override
    public void onLoadMore() {
        run();
    }
}
