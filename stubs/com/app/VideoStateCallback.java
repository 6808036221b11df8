package com.app;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/** Stand-in for GSYVideoPlayer's sample callback (the app's name for it): every event does nothing unless overridden. */
public class VideoStateCallback implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {}

    @Override
    public void onPlayError(String url, Object... objects) {}

    @Override
    public void onClickSeekbar(String url, Object... objects) {}

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {}
}
