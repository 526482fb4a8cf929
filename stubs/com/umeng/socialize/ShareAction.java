/*
 * Stand-in for the Umeng share SDK (WeChat share and sign-in, not rebuilt here). It shares nothing:
 * open answers the callback on the main thread with onStart, then onError, as WeChat is not
 * installed.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private Object mMedia;
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = mPlatforms[0];
        mActivity.runOnUiThread(() -> {
            mListener.onStart(platform);
            mListener.onError(platform, UMShareAPI.NOT_INSTALLED);
        });
    }
}
