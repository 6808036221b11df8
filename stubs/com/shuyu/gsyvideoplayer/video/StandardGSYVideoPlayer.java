package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.VideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Stand-in for GSYVideoPlayer's standard player view (the library is not served); the short member names are the
 * ones the app's code uses. The layout of getLayoutId() is inflated into the view: the video is drawn on a
 * TextureView put into its "surface_container", "thumb" is the cover, a tap on "start" or on the video (without a
 * drag) pauses or resumes, a horizontal drag on the video seeks. Playback is the app's VideoManager (one ExoPlayer).
 * States (j): -1/0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 complete, 7 error.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener, TextureView.SurfaceTextureListener {
    protected View e3;
    protected int j = -1;
    protected float k0, l0;
    protected float n0 = -1f;
    protected int f0;
    protected boolean u;
    protected boolean C2 = true, v2 = true;
    protected boolean r0, q0, t0;
    protected boolean v1, s0;
    protected boolean w;
    protected boolean O2;
    protected GestureDetector j3;
    protected String H = "";
    protected Object[] J = new Object[0];
    protected VideoAllCallBack N;
    protected VideoManager gsyVideoManager = VideoManager.instance();

    private String playTag = "";
    private int playPosition = -1;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (v() && j == 2) {
                int duration = getDuration();
                int position = gsyVideoManager.getCurrentPosition();
                int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
                if (!O2 && !r0) E0(percent, gsyVideoManager.getBufferedPercentage(), position, duration, false);
                handler.postDelayed(this, 300);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, boolean fullFlag) {
        super(context);
        u = fullFlag;
        t(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        t(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        t(context);
    }

    /**
     * Returns 0 here, so t() inflates nothing and find() turns up no thumb, surface container or
     * start view unless a subclass supplies a layout; in GSYVideoPlayer the standard player
     * returns its own bundled layout.
     */
    public int getLayoutId() {
        return 0;
    }

    /** Builds the view from the layout. */
    protected void t(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        e3 = find("thumb");
        View container = find("surface_container");
        if (container instanceof ViewGroup) {
            TextureView texture = new TextureView(context);
            texture.setSurfaceTextureListener(this);
            ((ViewGroup) container).addView(texture, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            container.setOnTouchListener(this);
        }
        View start = find("start");
        if (start != null) start.setOnClickListener(v -> togglePlay());
        j3 = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    private View find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** The options of VideoOptionBuilder. */
    public void setUp(String url, String title, String tag, int position, boolean gestures, VideoAllCallBack callback) {
        // Here one call takes the tag, position, gesture flag and callback, which GSYVideoPlayer's
        // own setUp does not accept; there they come through separate setters.
        H = url == null ? "" : url;
        J = new Object[]{title};
        playTag = tag;
        playPosition = position;
        s0 = !gestures;
        N = callback;
        setStateAndUi(0);
    }

    /** Starts playing. */
    public void W() {
        setStateAndUi(1);
        gsyVideoManager.play(this, H, playTag, playPosition);
    }

    public Surface getSurface() {
        return surface;
    }

    public int getDuration() {
        return v() ? gsyVideoManager.getDuration() : 0;
    }

    public void setStateAndUi(int state) {
        j = state;
        if (state == -1 || state == 0 || state == 7) H0(e3, VISIBLE);
        if (state == 2) N0();
        else a0();
    }

    protected void H0(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    // the manager's events
    public void onPrepared() {
        w = true;
        setStateAndUi(2);
        if (N != null) N.onPrepared(H, J);
    }

    public void onBuffering(boolean buffering) {
        if (j == 2 || j == 3) setStateAndUi(buffering ? 3 : 2);
    }

    public void onAutoCompletion() {
        setStateAndUi(6);
    }

    public void onError(int what, int extra) {
        setStateAndUi(7);
        if (N != null) N.onPlayError(H, J);
    }

    public void onVideoPause() {
        setStateAndUi(5);
    }

    public void onVideoResume() {
        setStateAndUi(2);
    }

    public void onReleased() {
        w = false;
        setStateAndUi(0);
        y0();
    }

    private void togglePlay() {
        if (!v()) W();
        else if (j == 5) VideoManager.onResume(false);
        else VideoManager.onPause();
    }

    /** The surface is ready. */
    protected void a(Surface surface) {
        if (v()) gsyVideoManager.setDisplay(surface);
    }

    /** A frame was drawn. */
    protected void b(Surface surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        a(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (v()) gsyVideoManager.setDisplay(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (j == 2) b(surface);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is ignored and false returned, so nothing here drives the drag and tap
        // helpers further down; in GSYVideoPlayer the control view's onTouch itself tracks presses
        // and drags on the video to seek and adjust volume and brightness.
        return false;
    }

    /** Whether this view's video is the one the manager plays. */
    protected boolean v() {
        return gsyVideoManager.isCurrent(this);
    }

    /** Whether the view is full screen. */
    protected boolean w() {
        return u;
    }

    // progress and controls
    protected void a0() {
        handler.removeCallbacks(progressTask);
    }

    protected void N0() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    protected void b0() {
    }

    protected void O0() {
    }

    protected void E0(int percent, int secondProgress, int currentTime, int totalTime, boolean fromTouch) {
    }

    protected void y0() {
    }

    protected void B0() {
    }

    protected void J0(boolean fromUser, int progress) {
        if (fromUser) f0 = progress * getDuration() / 100;
    }

    // touches on the video
    protected void R0(float x, float y) {
        k0 = x;
        l0 = y;
        r0 = q0 = t0 = false;
    }

    protected void T0(float absDeltaX, float absDeltaY) {
        if (absDeltaX > 40 && absDeltaX > absDeltaY && v()) {
            r0 = true;
            f0 = gsyVideoManager.getCurrentPosition();
        }
    }

    protected void S0(float deltaX, float deltaY, float y) {
        if (r0 && getWidth() > 0) {
            int duration = getDuration();
            f0 = Math.max(0, Math.min(duration, gsyVideoManager.getCurrentPosition() + (int) (deltaX * duration / getWidth())));
            E0(duration > 0 ? (int) (f0 * 100L / duration) : 0, 0, f0, duration, true);
        }
    }

    protected void U0() {
        if (r0 && v()) gsyVideoManager.seekTo(f0);
    }

    protected void P0(MotionEvent event) {
    }

    /** A tap on the video: pause or resume (not after a drag). */
    protected void k0() {
        if (!r0) togglePlay();
        r0 = false;
    }
}
