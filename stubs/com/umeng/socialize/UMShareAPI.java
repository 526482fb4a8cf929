/*
 * Stand-in for the Umeng share SDK (WeChat share and sign-in, not rebuilt here). It signs in
 * nothing: each request answers its listener on the main thread with onStart, then onError, as
 * WeChat is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final Throwable NOT_INSTALLED = new IllegalStateException("WeChat is not installed");
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;
    private UMShareConfig mConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The config is kept but nothing here reads it, unlike the Umeng SDK, where it decides whether
     * getPlatformInfo asks for authorization again.
     */
    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_INFO, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_DELETE, listener);
    }

    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, action, NOT_INSTALLED);
        });
    }
}
