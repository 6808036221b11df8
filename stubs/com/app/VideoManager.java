package com.app;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's video manager (the app's name for it; the library is not served): one ExoPlayer that
 * plays the video of the player view last started, tells that view its events, and is released for the next one.
 */
public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();

    private ExoPlayer player;
    private StandardGSYVideoPlayer current;
    private boolean prepared;
    private int playPosition = -1;
    private String playTag = "";

    public static VideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.release();
    }

    public static void onPause() {
        if (INSTANCE.player != null && INSTANCE.current != null) {
            INSTANCE.player.pause();
            INSTANCE.current.onVideoPause();
        }
    }

    /**
     * The seek flag is ignored here, and playback resumes where the player stopped.
     * GSYVideoPlayer's onResume(true) instead seeks the view back to its saved position first.
     */
    public static void onResume(boolean seek) {
        if (INSTANCE.player != null && INSTANCE.current != null) {
            INSTANCE.player.play();
            INSTANCE.current.onVideoResume();
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public boolean isCurrent(StandardGSYVideoPlayer view) {
        return view != null && view == current;
    }

    /** Plays [url] in [view], releasing what played before. */
    public void play(StandardGSYVideoPlayer view, String url, String tag, int position) {
        release();
        current = view;
        playTag = tag == null ? "" : tag;
        playPosition = position;
        prepared = false;
        ExoPlayer exo = new ExoPlayer.Builder(view.getContext()).build();
        player = exo;
        exo.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (current != view) return;
                if (state == Player.STATE_READY) {
                    if (!prepared) {
                        prepared = true;
                        view.onPrepared();
                    } else {
                        view.onBuffering(false);
                    }
                } else if (state == Player.STATE_BUFFERING && prepared) {
                    view.onBuffering(true);
                } else if (state == Player.STATE_ENDED) {
                    view.onAutoCompletion();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (current == view) view.onError(error.errorCode, 0);
            }
        });
        if (view.getSurface() != null) exo.setVideoSurface(view.getSurface());
        exo.setMediaItem(MediaItem.fromUri(url));
        exo.prepare();
        exo.setPlayWhenReady(true);
    }

    public void setDisplay(Surface surface) {
        if (player != null) player.setVideoSurface(surface);
    }

    public void seekTo(int positionMs) {
        if (player != null) player.seekTo(positionMs);
    }

    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        long duration = player == null ? 0 : player.getDuration();
        return duration > 0 ? (int) duration : 0;
    }

    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    private void release() {
        StandardGSYVideoPlayer old = current;
        current = null;
        if (player != null) player.release();
        player = null;
        playPosition = -1;
        playTag = "";
        if (old != null) old.onReleased();
    }
}
