/*
 * Draws the player's control bar and keeps it in step with a BDCloudVideoView. The constructor
 * builds the two time texts and the seek bar, and onFinishInflate wires the inflated play button
 * and appends those views after it. setMediaPlayerControl attaches the player and calls
 * changeState, which resets the icon, duration and position and, while playing, starts a refresh
 * that reposts itself every 500 ms until playback stops. Dragging sets mbIsDragging so the refresh
 * leaves the thumb alone, and releasing the thumb seeks the player. All view updates go through
 * one main-thread handler, and release empties its queue.
 */
package cn.dorsania.videoplayer.bar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import cn.dorsania.parent.app.R;
import cn.dorsania.videoplayer.widget.BDCloudVideoView;

/**
 * 播放控制栏: the play/pause button from the layout, then the position, a seek bar and the duration.
 * While the player plays, the bar follows its position, except while the user drags it.
 */
public class AdvancedMediaController extends LinearLayout {
    /**
     * Between refreshes the bar may trail the player by up to this many milliseconds.
     */
    private static final int UPDATE_INTERVAL_MS = 500;
    /**
     * Main-looper handler that runs the refresh and every posted view update, so setProgress can
     * be called from any thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private ImageButton playButton;
    private BDCloudVideoView mVideoView;
    /**
     * True while the thumb is held; other code can set it too (in the test, the page's
     * seekProgress does). While it is true, the refresh never writes the position.
     */
    public volatile boolean mbIsDragging = false;
    /**
     * Last position in ms, taken from the player by the refresh or from the thumb while the user
     * moves it.
     */
    public volatile int currentPositionInMilliSeconds = 0;

    /**
     * One refresh step. Without a playing player it returns without reposting, which ends the loop
     * until changeState posts it again.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (mVideoView == null || !mVideoView.isPlaying()) {
                return;
            }
            if (!mbIsDragging) {
                currentPositionInMilliSeconds = mVideoView.getCurrentPosition();
                setProgress(currentPositionInMilliSeconds);
            }
            // Reposts even while dragging, so updates resume as soon as the drag ends.
            mainThreadHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public AdvancedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        positionView = newTimeView(context);
        durationView = newTimeView(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user moves update the text here; programmatic moves come from setProgress,
                // which sets the text itself.
                if (fromUser) {
                    currentPositionInMilliSeconds = progress;
                    positionView.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mbIsDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks once, on release, rather than on every step of the drag; the flag clears
                // only after the seek is issued, so the refresh cannot pull the thumb back first.
                if (mVideoView != null) {
                    mVideoView.seekTo(bar.getProgress());
                }
                mbIsDragging = false;
            }
        });
    }

    /**
     * White time text that starts at 00:00.
     */
    private static TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setText(format(0));
        return view;
    }

    /**
     * Truncates to whole seconds and does not wrap minutes at 59, so 3723000 ms gives 3723 s and
     * shows as 62:03.
     */
    private static String format(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onFinishInflate() {
        // The new views go after the inflated children; with only the play button in the layout,
        // the seek bar ends up as child 2.
        super.onFinishInflate();
        playButton = findViewById(R.id.ibtn_play);
        // Decides by asking the player, not by the icon; the icon changes only when changeState
        // runs.
        playButton.setOnClickListener(v -> {
            if (mVideoView == null) {
                return;
            }
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        });
        addView(positionView);
        // Zero width with weight 1 gives the bar all the space left between the two time texts.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(durationView);
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Must come after inflation, because changeState sets the icon on playButton.
     */
    public void setMediaPlayerControl(BDCloudVideoView player) {
        mVideoView = player;
        changeState();
    }

    /** The button and the progress follow the player's state. */
    public void changeState() {
        // Drops a pending refresh first, so repeated calls never run two loops at once.
        mainThreadHandler.removeCallbacks(updateProgress);
        // Only STATE_PLAYING shows the pause icon; any other state, or no player, shows play.
        boolean playing = mVideoView != null
                && mVideoView.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PLAYING;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The bar's scale is milliseconds, for example 60000 for a 60 s video. The view reports 0
        // before preparation, which leaves an empty bar showing 00:00.
        int duration = mVideoView == null ? 0 : mVideoView.getDuration();
        seekBar.setMax(duration);
        durationView.setText(format(duration));
        // Skipped while dragging, so the thumb stays where the user holds it.
        if (!mbIsDragging && mVideoView != null) {
            setProgress(mVideoView.getCurrentPosition());
        }
        if (playing) {
            mainThreadHandler.postDelayed(updateProgress, UPDATE_INTERVAL_MS);
        }
    }

    /** Moves the bar and the position text, on the main thread. */
    public void setProgress(int msec) {
        // Posted rather than applied directly, so the update lands on the next main-looper pass
        // whatever thread calls it.
        mainThreadHandler.post(() -> {
            seekBar.setProgress(msec);
            positionView.setText(format(msec));
        });
    }

    /** The buffered part of the bar. */
    public void onTotalCacheUpdate(long milliSeconds) {
        // Expects milliseconds on the bar's scale; in the test, 50 percent buffered of a 60000 ms
        // video arrives as 30000.
        seekBar.setSecondaryProgress((int) milliSeconds);
    }

    /** Stops the progress updates. */
    public void release() {
        // Removes everything posted to the shared handler, both the refresh and any pending
        // setProgress updates.
        mainThreadHandler.removeCallbacksAndMessages(null);
    }
}
