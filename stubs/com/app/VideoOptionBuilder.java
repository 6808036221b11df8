package com.app;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's option builder (the app's name for it): collects a video's options and hands them to a
 * player. Full-screen, rotation and cache options are kept but not acted on (the stand-in plays in place).
 */
public class VideoOptionBuilder {
    private String url = "";
    private String title = "";
    private String playTag = "";
    private int playPosition = -1;
    private boolean touchGestureEnabled = true;
    private boolean cacheWithPlay;
    private boolean rotateViewAuto;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;
    private boolean autoFullWithSize;
    private VideoAllCallBack callback;

    public VideoOptionBuilder setTouchGestureEnabled(boolean enabled) { touchGestureEnabled = enabled; return this; }
    public VideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public VideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }
    public VideoOptionBuilder setCacheWithPlay(boolean cache) { cacheWithPlay = cache; return this; }
    public VideoOptionBuilder setPlayTag(String tag) { playTag = tag; return this; }
    public VideoOptionBuilder setRotateViewAuto(boolean auto) { rotateViewAuto = auto; return this; }
    public VideoOptionBuilder setLockLand(boolean lock) { lockLand = lock; return this; }
    public VideoOptionBuilder setShowFullAnimation(boolean show) { showFullAnimation = show; return this; }
    public VideoOptionBuilder setNeedLockFull(boolean need) { needLockFull = need; return this; }
    public VideoOptionBuilder setPlayPosition(int position) { playPosition = position; return this; }
    public VideoOptionBuilder setAutoFullWithSize(boolean auto) { autoFullWithSize = auto; return this; }
    public VideoOptionBuilder setVideoCallback(VideoAllCallBack callback) { this.callback = callback; return this; }

    public void build(StandardGSYVideoPlayer player) {
        // Only these six options reach the player. The library's builder also applies the cache
        // flag and the full-screen and rotation settings when it builds.
        player.setUp(url, title, playTag, playPosition, touchGestureEnabled, callback);
    }
}
