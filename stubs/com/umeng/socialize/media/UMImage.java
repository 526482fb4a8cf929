/* Stand-in for the Umeng share SDK (WeChat share and sign-in, not rebuilt here): an image to share. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public UMImage(Context context, int drawableId) {
        this(context, BitmapFactory.decodeResource(context.getResources(), drawableId));
    }
}
