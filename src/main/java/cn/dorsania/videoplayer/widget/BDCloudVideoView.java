/*
 * Wraps one BDCloudMediaPlayer in a FrameLayout holding a SurfaceView, and keeps its own
 * PlayerState. setVideoPath releases any old player, builds a new one, routes its callbacks to the
 * outside listeners and prepares it asynchronously. Playback calls check isInPlaybackState, so
 * queries before preparation return 0 or false, and a start that comes too early is remembered in
 * mPlayWhenPrepared. Every state change goes through setState, which logs it and tells the state
 * listener. The surface callbacks give the holder to whatever player exists, so the surface and
 * the player may appear in either order.
 */
package cn.dorsania.videoplayer.widget;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

import java.io.IOException;

/**
 * 视频View: a FrameLayout around the render surface. It drives one player at a time and tells its
 * listener of each state change.
 */
public class BDCloudVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "BDCloudVideoView";

    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState nowState);
    }

    /**
     * Static, so it is shared by all instances; here it is only read for the log line.
     */
    private static String sAK;
    private IMediaPlayer mPlayer;
    private SurfaceView mRenderView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Starts IDLE. release returns it to IDLE, and the player callbacks set PREPARED,
     * PLAYBACK_COMPLETED or ERROR.
     */
    private PlayerState mState = PlayerState.STATE_IDLE;
    /**
     * Set by a start that arrives before preparation. Cleared by pause, release and each new path,
     * so a pause after an early start wins.
     */
    private boolean mPlayWhenPrepared;
    /**
     * Whether playback was on when enterBackground ran; enterForeground clears it once used.
     */
    private boolean mWasPlaying;
    private boolean mLogEnabled = true;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnPlayerStateListener mOnPlayerStateListener;

    public BDCloudVideoView(Context context) {
        super(context);
        // Builds the surface at once, so the view always has exactly one child.
        reSetRender();
    }

    /** 设置播放器的AK */
    public static void setAK(String ak) {
        sAK = ak;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        mOnPlayerStateListener = listener;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public PlayerState getCurrentPlayerState() {
        return mState;
    }

    /** Opens the video and prepares it; it plays once prepared if start was called meanwhile. */
    public void setVideoPath(String path) {
        // Releasing first keeps a single player alive and drops a start queued for the previous
        // video.
        release();
        mPlayWhenPrepared = false;
        mPlayer = new BDCloudMediaPlayer();
        // Order: the state first, then the outside listener, then any queued start, so the
        // listener always sees PREPARED even when playback follows at once.
        mPlayer.setOnPreparedListener(mp -> {
            setState(PlayerState.STATE_PREPARED);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mPlayWhenPrepared) {
                start();
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            setState(PlayerState.STATE_PLAYBACK_COMPLETED);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        // Marks ERROR before the outside listener runs; the result is false when no listener is
        // set.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(PlayerState.STATE_ERROR);
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        });
        // Info is only forwarded; it never changes the state.
        mPlayer.setOnInfoListener((mp, what, extra) -> mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra));
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        });
        try {
            mPlayer.setDataSource(path);
            // When the surface is not ready yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.prepareAsync();
            setState(PlayerState.STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + path, e);
            setState(PlayerState.STATE_ERROR);
        }
    }

    /**
     * PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states; IDLE, PREPARING,
     * ERROR or no player turn playback calls into no-ops.
     */
    private boolean isInPlaybackState() {
        return mPlayer != null && mState != PlayerState.STATE_ERROR && mState != PlayerState.STATE_IDLE
                && mState != PlayerState.STATE_PREPARING;
    }

    public void start() {
        // Before preparation it only records the request, and onPrepared calls start again. After
        // completion it calls the player's start again, since PLAYBACK_COMPLETED counts as a
        // playback state.
        if (isInPlaybackState()) {
            mPlayer.start();
            setState(PlayerState.STATE_PLAYING);
        } else {
            mPlayWhenPrepared = true;
        }
    }

    public void pause() {
        // Always cancels a queued start, so start then pause during preparation leaves the video
        // paused once prepared.
        mPlayWhenPrepared = false;
        // Asks the player itself, so PAUSED is not reported for a video already paused or
        // completed.
        if (isInPlaybackState() && mPlayer.isPlaying()) {
            mPlayer.pause();
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public void seekTo(int msec) {
        // Ignored before preparation: a seek issued too early is lost, not queued.
        if (isInPlaybackState()) {
            mPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public int getDuration() {
        // Casts the player's long milliseconds to int; it is 0 outside playback states.
        return isInPlaybackState() ? (int) mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        // Skips stop in ERROR, then releases; the state returns to IDLE whenever a player existed.
        if (mPlayer != null && mState != PlayerState.STATE_ERROR) {
            mPlayer.stop();
        }
        release();
    }

    /** Releases the player; the view can open another video afterwards. */
    public void release() {
        // Clears the queued start even when there is no player; the state, and the listener, hear
        // IDLE only when a player existed.
        mPlayWhenPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            setState(PlayerState.STATE_IDLE);
        }
    }

    /** A fresh render surface, so that no frame of the last video shows. */
    public void reSetRender() {
        // Clearing the holder makes a late surfaceDestroyed from the old surface a no-op, and a
        // new setVideoPath gets no display until the new surface's surfaceCreated.
        if (mRenderView != null) {
            removeView(mRenderView);
        }
        mSurfaceHolder = null;
        mRenderView = new SurfaceView(getContext());
        mRenderView.getHolder().addCallback(this);
        // Fills the whole frame; this is the frame's only child.
        addView(mRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Pauses, and remembers whether it was playing. */
    public void enterBackground() {
        // Recorded before pausing, because pause makes isPlaying false.
        mWasPlaying = isPlaying();
        pause();
    }

    /** Plays again if it was playing when it went to the background. */
    public void enterForeground() {
        if (mWasPlaying) {
            // Cleared before start, so a second call does nothing; if the video is not prepared,
            // start only queues playback.
            mWasPlaying = false;
            start();
        }
    }

    /**
     * The single place mState changes, so the listener sees every transition in order.
     */
    private void setState(PlayerState state) {
        mState = state;
        if (mLogEnabled) {
            Log.d(TAG, "state " + state + ", ak " + sAK);
        }
        if (mOnPlayerStateListener != null) {
            mOnPlayerStateListener.onPlayerStateChanged(state);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the holder and attaches any existing player, covering a player created before its
        // surface.
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ignores a surface that reSetRender has already replaced, so the new surface's holder is
        // not cleared.
        if (holder != mSurfaceHolder) {
            return;
        }
        mSurfaceHolder = null;
        if (mPlayer != null) {
            // Detaches the player from the gone surface; surfaceCreated attaches it again.
            mPlayer.setDisplay(null);
        }
    }
}
