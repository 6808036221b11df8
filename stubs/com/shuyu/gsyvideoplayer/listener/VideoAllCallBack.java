package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer's player callback (the library is not served): the events the app's code handles. */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);
}
