/*
 * Drives the video player through the page's JavaScript bridge, as the page would, under
 * Robolectric with ShadowMediaPlayer supplying the media. It checks the layout, the bars, the play
 * state and the positions. Each test builds a fresh WebActivity and then calls bridge methods.
 * settle waits briefly and drains the main looper, so that posted work and results from timer
 * threads land before the asserts. idleFor advances the looper clock, which moves the shadow
 * player's position and fires the bar's 500 ms refresh.
 */
package cn.dorsania.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.webkit.CookieSyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.dorsania.videoplayer.widget.BDCloudVideoView.PlayerState;
import cn.dorsania.webview.MyJavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Any URL works as long as it matches the media info registered in setUp.
     */
    private static final String URL = "http://localhost:8080/v.mp4";
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private MyJavaScriptInterface page;
    private SeekBar seekBar;

    @Before
    public void setUp() {
        // The device's decoder would know this video: 60 s long, prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(WebActivity.class).setup();
        activity = controller.get();
        // The same object the page reaches as android, so the tests call exactly what the page
        // calls.
        page = (MyJavaScriptInterface) shadowOf(activity.mWebView).getJavascriptInterface("android");
        // Child 2 is the seek bar, after the layout's play button and the position text.
        seekBar = (SeekBar) activity.mediaController.getChildAt(2);
    }

    private void settle() throws InterruptedException {
        Thread.sleep(100); // the bars' timers run on their own threads
        // Runs everything those threads have posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads which drawable resource the play button shows, to tell the play icon from pause.
     */
    private int iconOfPlayButton() {
        return shadowOf(activity.ibtn_play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void smallScreenThenFullScreenPlaysWithTheBars() throws Exception {
        // As this test uses them, the arguments are: title, URL, type 1, top 108 and left 192 on a
        // 1920x1080 design grid, size 960x540, and false for no autoplay.
        page.initAndroidPlayer("第一课", URL, 1, 108, 192, 960, 540, false);
        settle();
        assertEquals(View.VISIBLE, activity.mRoot.getVisibility());
        assertEquals("第一课", activity.tvTitle.getText().toString());
        assertEquals(PlayerState.STATE_PREPARED, activity.mVV.getCurrentPlayerState());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Design coordinates scale with the screen: on a 1280-wide screen, 192 gives 1280*192/1920
        // = 128 pixels.
        assertEquals(screenWidth * 192 / 1920, (int) activity.mRoot.getX());
        assertEquals(screenHeight * 108 / 1080, (int) activity.mRoot.getY());
        // 960 of 1920 design pixels is half the screen width.
        assertEquals(screenWidth / 2, activity.mRoot.getLayoutParams().width);
        // The small screen shows the control bar but not the header.
        assertEquals(View.GONE, activity.headerBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mediaController.getVisibility());
        // Prepared but not playing, since autoplay was false; the duration is the registered 60000
        // ms.
        assertFalse(page.playStatus());
        assertEquals(60000, page.getDuration());

        // Full screen fills the display and starts playback with both bars shown.
        page.fullScreen();
        settle();
        FrameLayout.LayoutParams full = (FrameLayout.LayoutParams) activity.mRoot.getLayoutParams();
        assertEquals(screenWidth, full.width);
        assertEquals(screenHeight, full.height);
        assertTrue(page.playStatus());
        assertEquals(android.R.drawable.ic_media_pause, iconOfPlayButton());
        assertEquals(View.VISIBLE, activity.headerBar.getVisibility());
        // Two seconds of looper time move the player about 2000 ms; the bar refreshes every 500
        // ms, so it may trail by up to one interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000, page.getCurtime(), 100);
        assertEquals(2000, seekBar.getProgress(), 600);

        page.pause();
        settle();
        assertFalse(page.playStatus());
        assertEquals(android.R.drawable.ic_media_play, iconOfPlayButton());
        // Zeros bring back the earlier small-screen size, as the width check shows.
        page.customScreen(0, 0, 0, 0);
        settle();
        assertEquals(screenWidth / 2, activity.mRoot.getLayoutParams().width);
        // Shows the tip by hand, to check that start hides it again.
        activity.tvTip.setVisibility(View.VISIBLE);
        page.start();
        settle();
        assertTrue(page.playStatus());
        assertEquals(View.GONE, activity.tvTip.getVisibility());
    }

    @Test
    public void barsHideFiveSecondsAfterFullScreenPlayShowsThem() throws Exception {
        // Type 3 with autoplay plays at once, with both bars visible.
        page.initAndroidPlayer("第一课", URL, 3, 0, 0, 960, 540, true);
        settle();
        assertTrue(page.playStatus());
        assertEquals(View.VISIBLE, activity.headerBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mediaController.getVisibility());
        // Right after showDetail the bars are still visible; five seconds later they are hidden.
        activity.showDetail(true);
        settle();
        settle();
        assertEquals(View.VISIBLE, activity.headerBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mediaController.getVisibility());
        // A real sleep, because the hide timer runs on its own thread and not on the looper; the
        // extra 200 ms gives it slack.
        Thread.sleep(5200);
        settle();
        assertEquals(View.GONE, activity.headerBar.getVisibility());
        assertEquals(View.GONE, activity.mediaController.getVisibility());
    }

    @Test
    public void seekProgressMovesOnlyTheBarUntilSeekTo() throws Exception {
        page.initAndroidPlayer("第一课", URL, 1, 0, 0, 960, 540, true);
        settle();
        // seekProgress only moves the thumb and sets the drag flag; the player stays at 0 until
        // seekTo.
        page.seekProgress(30000);
        settle();
        assertTrue(activity.mediaController.mbIsDragging);
        assertEquals(30000, seekBar.getProgress());
        assertEquals(0, page.getCurtime(), 100);
        // seekTo applies the position and clears the drag flag.
        page.seekTo(30000);
        settle();
        assertFalse(activity.mediaController.mbIsDragging);
        assertEquals(30000, page.getCurtime(), 100);

        // After reopening with type 2, seekTo leaves the position at 0.
        page.initAndroidPlayer("直播", URL, 2, 0, 0, 960, 540, true);
        settle();
        page.seekTo(30000);
        settle();
        assertEquals(0, page.getCurtime(), 100);
    }

    @Test
    public void userTapsPlayPauseAndDragsTheBar() throws Exception {
        page.initAndroidPlayer("第一课", URL, 1, 0, 0, 960, 540, true);
        settle();
        // The click runs the button's listener synchronously, so no settle is needed.
        activity.ibtn_play.performClick();
        assertFalse(page.playStatus());
        activity.ibtn_play.performClick();
        assertTrue(page.playStatus());
        // The buffering percentage maps onto the bar's millisecond scale: 50 percent of 60000 ms
        // is 30000.
        activity.onBufferingUpdate(null, 50);
        assertEquals(30000, seekBar.getSecondaryProgress());
        // A progress set in code is not a user move, so onStopTrackingTouch is called by hand to
        // trigger the seek to 45000.
        seekBar.setProgress(45000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        settle();
        assertEquals(45000, page.getCurtime(), 100);
    }

    @Test
    public void endOfPlaybackShowsTheTipAndTheBars() throws Exception {
        page.initAndroidPlayer("第一课", URL, 1, 0, 0, 960, 540, true);
        settle();
        // Hides the bars first, so that their return can be credited to completion.
        activity.headerBar.setVisibility(View.GONE);
        activity.mediaController.hide();
        // 61 s of looper time passes the 60 s end, which fires the completion callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(PlayerState.STATE_PLAYBACK_COMPLETED, activity.mVV.getCurrentPlayerState());
        assertEquals(View.VISIBLE, activity.tvTip.getVisibility());
        assertEquals(View.VISIBLE, activity.headerBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mediaController.getVisibility());
    }

    @Test
    public void lifecyclePausesAndResumesThenClosePlayerHidesIt() throws Exception {
        page.initAndroidPlayer("第一课", URL, 1, 0, 0, 960, 540, true);
        settle();
        // Pause and stop pause playback; restart and resume start it again.
        controller.pause().stop();
        assertFalse(page.playStatus());
        controller.restart().resume();
        assertTrue(page.playStatus());

        // closePlayer hides the player box and returns the view to IDLE, leaving exactly one
        // render surface.
        page.closePlayer();
        settle();
        assertEquals(View.GONE, activity.mRoot.getVisibility());
        assertEquals(PlayerState.STATE_IDLE, activity.mVV.getCurrentPlayerState());
        assertEquals(1, activity.mVV.getChildCount());

        // A second video opens after closing, and destroying the activity releases it back to
        // IDLE.
        page.initAndroidPlayer("第二课", URL, 1, 0, 0, 960, 540, true);
        settle();
        controller.pause().stop().destroy();
        assertEquals(PlayerState.STATE_IDLE, activity.mVV.getCurrentPlayerState());
    }
}
