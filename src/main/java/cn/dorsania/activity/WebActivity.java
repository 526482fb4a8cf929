/*
 * Single-screen activity that hosts a WebView page and a Baidu cloud video view with a header bar
 * and a controller bar. onCreate reads the push token saved by the application, sets the WebView
 * up through WebViewInitImpl, loads Consts.pageUrl and builds the player into view_holder. It also
 * publishes itself through the static mContext and WebActivityFactory.activity. Key events go to
 * MyDispatchKeyEvent instead of normal dispatch. Bars are shown at once and hidden later by three
 * separate Timers; each show or hide cancels its own pending timer, so only the latest request
 * fires. Lifecycle callbacks report monitor events and drive the player, and onDestroy tears down
 * player, timers, cookies and WebView.
 */
package cn.dorsania.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.dorsania.parent.app.R;
import cn.dorsania.util.Consts;
import cn.dorsania.util.L;
import cn.dorsania.util.MonitorManager;
import cn.dorsania.util.MonitorType;
import cn.dorsania.videoplayer.bar.AdvancedMediaController;
import cn.dorsania.videoplayer.widget.BDCloudVideoView;
import cn.dorsania.webview.DeviceUuidFactory;
import cn.dorsania.webview.MyDispatchKeyEvent;
import cn.dorsania.webview.MyJavaScriptInterface;
import cn.dorsania.webview.WebActivityFactory;
import cn.dorsania.webview.init.impl.WebViewInitImpl;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.umeng.message.PushAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;

public class WebActivity extends Activity implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        BDCloudVideoView.OnPlayerStateListener {

    /**
     * Requested together on API 23 and above, with request code 123.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    public WebView mWebView;
    /**
     * Overwritten by each onCreate, so refreshOrderPage and refreshToken act on the most recently
     * created instance, which need not be the one they are called on.
     */
    protected static WebActivity mContext;
    private WebViewInitImpl mWebViewInitializer;
    /**
     * Bound in initBDVideoPlayer and read by the Hide*Task classes, so it must be set before any
     * hide timer fires.
     */
    RelativeLayout headerBar = null;
    private static final String LOG_TAG = "WebActivity";
    public BDCloudVideoView mVV = null;
    public AdvancedMediaController mediaController = null;
    public RelativeLayout mRoot = null;
    public RelativeLayout mViewHolder = null;
    public TextView tvTitle, tvTip;
    public ImageButton ibtn_play = null;
    /**
     * Each of these three timers holds at most one pending hide for its bar; a new request cancels
     * the old timer and replaces it.
     */
    private Timer barTimer;
    private Timer headerTimer;
    private Timer controllerTimer;
    private static final String SP_INFO = "deviceToken";
    /**
     * Null until push registration has delivered a token and the application has stored it; it is
     * read once in onCreate and not refreshed.
     */
    public String deviceToken;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int type;

    //返回deviceToken
    public String getDeviceToken() {
        L.i("返回deviceToken====="+deviceToken);
        return deviceToken;
    }

    public AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that it applies to the inflated layout.
        this.setTheme(R.style.AppTheme);
        // Assigned before initWebView, because the monitor call there passes mContext.
        mContext = this;
        createDeviceUuID();
        setContentView(R.layout.activity_web);

        //显示加载动画
        avLoadingIndicatorView = findViewById(R.id.avi);
        avLoadingIndicatorView.show();
        //拿到缓存中的deviceToken
        SharedPreferences sharedPreferences = getSharedPreferences(SP_INFO, Context.MODE_PRIVATE);
        // Null when no token has been stored yet, for example on a first launch before
        // registration completes.
        deviceToken = sharedPreferences.getString(SP_INFO, null);
        L.i("webActivity获取到的deviceToken===" + deviceToken);

        // Must exist before initWebView, which takes the client objects from it; onActivityResult
        // also forwards results to it.
        mWebViewInitializer = new WebViewInitImpl(this);
        initWebView();
        initBDVideoPlayer();

        // setStatusBarColor needs API 21, hence the check. The content is laid out behind a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            requestPermissions(permissions, 123);
        }

        //友盟推送
        PushAgent.getInstance(mContext).onAppStart();

        WebActivityFactory.activity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                int res = grantResults[i];
            }
        }
    }

    /**
     * 创建或者获取设备id
     */
    public void createDeviceUuID() {
        new DeviceUuidFactory(this);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        // The instance returned by the initializer replaces the one found in the layout and is
        // what every later call uses.
        mWebView = mWebViewInitializer.initWebView(mWebView);
        mWebView.setWebViewClient(mWebViewInitializer.initWebViewClient());
        mWebView.setWebChromeClient(mWebViewInitializer.initWebChromeClient());
        // The page is loaded only after both clients are attached, so its loading callbacks reach
        // them.
        mWebView.loadUrl(Consts.pageUrl);

        //统计app启动
        MonitorManager.monitor(mContext, MonitorType.EVENT_APP_CREATE);
    }

    /**
     * 屏蔽物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports every key reaching this method as handled, so the default key
        // handling in Activity does not run.
        System.out.print("摁下返回键");
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default implementation finishes the activity, which leads on to onDestroy.
        super.onBackPressed();

        System.out.print("摁下返回键");
    }

    /**
     * 按键事件交给MyDispatchKeyEvent处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A new handler and JavaScript interface are built for every event, so nothing is kept
        // here between a key's down and up.
        MyDispatchKeyEvent myDispatchKeyEvent = new MyDispatchKeyEvent(new MyJavaScriptInterface(this));

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return myDispatchKeyEvent.dispatchKeyDown(event.getKeyCode(), event);
            case KeyEvent.ACTION_UP:
                return myDispatchKeyEvent.dispatchKeyUp(event.getKeyCode(), event);
            default:
                break;
        }

        // Other actions are reported as unhandled, and super.dispatchKeyEvent is never called, so
        // the normal view dispatch is skipped for all keys.
        return false;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Null only if a result arrives before onCreate has created the initializer.
        if (mWebViewInitializer != null) {
            mWebViewInitializer.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initBDVideoPlayer() {
        mRoot = findViewById(R.id.root);
        tvTitle = findViewById(R.id.tv_top_title);
        tvTip = findViewById(R.id.tv_top_tip);
        mediaController = findViewById(R.id.media_controller_bar);
        headerBar = findViewById(R.id.rl_header_bar);
        mViewHolder = findViewById(R.id.view_holder);
        ibtn_play = findViewById(R.id.ibtn_play);
        // Because of the null guard, a repeat call rebinds the views but never adds a second
        // player to view_holder.
        if (mVV == null) {
            /**
             * 设置ak
             */
            BDCloudVideoView.setAK(Consts.PLAYER_AK);
            /**
             * 创建视频View，并为创建的视频View添加回调监听
             */
            mVV = new BDCloudVideoView(WebActivity.this);
            mVV.setOnPreparedListener(WebActivity.this);
            // Completion goes to mCompletionListener, not to the empty onCompletion this class
            // implements.
            mVV.setOnCompletionListener(mCompletionListener);
            mVV.setOnErrorListener(WebActivity.this);
            mVV.setOnInfoListener(WebActivity.this);
            mVV.setOnBufferingUpdateListener(WebActivity.this);
            mVV.setOnPlayerStateListener(WebActivity.this);
            /**
             * 创建视频View的LayoutParams
             */
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The player fills view_holder and is centred in it.
            mViewHolder.addView(mVV, rllp);
        }
    }

    /**
     * On completion it shows the tip and shows both bars with false, so no hide timer is scheduled
     * and they stay visible until hidden explicitly.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(LOG_TAG,"==========================================================onCompletion");
            tvTip.setVisibility(View.VISIBLE);
            showHeaderBar(false);
            showControllerBar(false);

        }
    };

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if(mediaController!=null && mVV!=null) {
            // Converts a buffered percentage into a position by multiplying before dividing so
            // integer division keeps precision; for example, a duration of 90000 at 33 percent
            // gives 2970000 / 100 = 29700.
            mediaController.onTotalCacheUpdate(mVV.getDuration() * percent / 100);
        }
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
        Log.d(LOG_TAG,"返回STATE_PREPARING（准备状态）"+nowState.toString());
        if(mediaController!=null) {
            // Every state change makes the controller refresh its display.
            mediaController.changeState();
        }
    }

    /**
     * isTiming must not be null, because it is unboxed inside the posted runnable. The pending
     * hide is cancelled first so an earlier timer cannot hide the bars that are about to be shown.
     */
    public void showDetail(Boolean isTiming) {
        if (barTimer != null) {
            barTimer.cancel();
            barTimer = null;
        }
        if (mediaController != null) {
            mediaController.getMainThreadHandler().post(() -> {
                mediaController.show();
                headerBar.setVisibility(View.VISIBLE);
                if (isTiming) {
                    // Runs inside the posted runnable, so the new 5000 ms hide is scheduled only
                    // after the bars are actually shown.
                    hideDetail(5000);
                }
            });

        }
    }

    //隐藏bar
    public void hideDetail(int time) {
        // Cancelling discards the task still scheduled on the old timer and ends that timer's
        // thread, so only the newest delay counts.
        if (barTimer != null) {
            barTimer.cancel();
            barTimer = null;
        }
        barTimer = new Timer();
        // The task runs on the timer's own thread after time milliseconds, for example 5 seconds
        // for 5000, and posts the actual view change back through the controller.
        barTimer.schedule(new HideDetailTask(this), time);
    }

    /**
     * Same pattern as showDetail, but only for the header bar and its own timer, so it never
     * affects a pending controller hide.
     */
    public void showHeaderBar(Boolean isTiming) {
        if (headerTimer != null) {
            headerTimer.cancel();
            headerTimer = null;
        }
        if (mediaController != null) {
            mediaController.getMainThreadHandler().post(() -> {
                headerBar.setVisibility(View.VISIBLE);
                if (isTiming) {
                    hideHeaderBar(5000);
                }
            });

        }
    }

    //隐藏bar
    public void hideHeaderBar(int time) {
        if (headerTimer != null) {
            headerTimer.cancel();
            headerTimer = null;
        }
        headerTimer = new Timer();
        headerTimer.schedule(new HideHeaderTask(this), time);
    }

    /**
     * Same pattern for the controller bar alone, using controllerTimer.
     */
    public void showControllerBar(Boolean isTiming) {
        if (controllerTimer != null) {
            controllerTimer.cancel();
            controllerTimer = null;
        }
        if (mediaController != null) {
            mediaController.getMainThreadHandler().post(() -> {
                mediaController.show();
                if (isTiming) {
                    hideControllerBar(5000);
                }
            });

        }
    }

    //隐藏bar
    public void hideControllerBar(int time) {
        if (controllerTimer != null) {
            controllerTimer.cancel();
            controllerTimer = null;
        }
        controllerTimer = new Timer();
        controllerTimer.schedule(new HideControllerTask(this), time);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback below reports its own monitor event with mContext.
        MonitorManager.monitor(mContext, MonitorType.EVENT_APP_PAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MonitorManager.monitor(mContext, MonitorType.EVENT_APP_RESUME);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // The player is told to return to the foreground after the activity restarts.
        if (mVV != null) {
            mVV.enterForeground();
        }
        MonitorManager.monitor(mContext, MonitorType.EVENT_APP_RESTART);
    }

    @Override
    protected void onStop() {
        // The player is sent to the background before super.onStop.
        if (mVV != null) {
            mVV.enterBackground();
        }
        super.onStop();
        MonitorManager.monitor(mContext, MonitorType.EVENT_APP_STOP);
    }

    @Override
    protected void onDestroy() {
        if (mVV != null) {
            // Playback is stopped before the player is released, and the controller is released
            // afterwards.
            mVV.stopPlayback();
            mVV.release();
        }
        if (mediaController != null) {
            mediaController.release();
        }
        // Pending bar hides would otherwise still run, and touch this activity's views, after it is gone.
        for (Timer timer : new Timer[]{barTimer, headerTimer, controllerTimer}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onDestroy();
        // Clears all cookies held by the process's CookieManager, not only this page's, then
        // flushes the change with CookieSyncManager.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // The clients are detached and JavaScript is disabled first, so no callbacks or scripts
        // run while the WebView is torn down.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);

        mWebView.clearCache(true);
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        //统计app销毁
        MonitorManager.monitor(mContext, MonitorType.EVENT_APP_DESTROY);
    }

    /**
     * 刷新订单页面
     */
    public void refreshOrderPage(){
        L.i("通知H5刷新订单页面");
        // Calls the page's global JavaScript function through the WebView of mContext; like other
        // WebView calls, this must run on the thread that created the WebView.
        mContext.mWebView.loadUrl("javascript:refreshOrderPage()");
    }

    /**
     * 刷新token
     */
    public void refreshToken(){
        L.i("通知H5刷新token");
        // Same mechanism, calling the page's h5RefreshToken function.
        mContext.mWebView.loadUrl("javascript:h5RefreshToken()");
    }
}
