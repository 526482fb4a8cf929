/*
 * Configures the activity's WebView and supplies its clients. initWebView turns on JavaScript and
 * DOM storage and exposes MyJavaScriptInterface as "android". The WebViewClient hides the loading
 * indicator when a page finishes. The WebChromeClient answers the page's file input by starting a
 * gallery pick or a camera capture. The activity must pass its onActivityResult here, which hands
 * the chosen picture to the callback kept from the chooser; one request is tracked at a time.
 */
package cn.dorsania.webview.init.impl;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorsania.activity.WebActivity;
import cn.dorsania.webview.MyJavaScriptInterface;

/**
 * Sets up the WebView, its clients and the page's file input: the avatar picture from the gallery
 * (type 1) or the camera (type 0).
 */
public class WebViewInitImpl {
    /**
     * Lets onActivityResult tell this result from the activity's other requests.
     */
    private static final int REQUEST_PICTURE = 1001;
    private final WebActivity mActivity;
    /**
     * Pending page callback; it is cleared after delivery, so each request is answered only once.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera target made before capture; null for gallery picks, which is how onActivityResult
     * tells the two apart.
     */
    private Uri mPhotoUri;

    public WebViewInitImpl(WebActivity activity) {
        mActivity = activity;
    }

    public WebView initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach this object under the name android.
        webView.addJavascriptInterface(new MyJavaScriptInterface(mActivity), "android");
        return webView;
    }

    /** Pages open inside the WebView; the loading indicator hides once one has finished. */
    public WebViewClient initWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mActivity.avLoadingIndicatorView.hide();
            }
        };
    }

    public WebChromeClient initWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A newer request replaces the stored callback.
                mFilePathCallback = filePathCallback;
                Intent intent;
                // Type 1 picks from the gallery; any other type, not only 0, takes a photo.
                if (mActivity.getType() == 1) {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mPhotoUri = null;
                } else {
                    // An empty MediaStore row gives the camera somewhere to write, and its URI is
                    // what the page receives.
                    mPhotoUri = mActivity.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                }
                mActivity.startActivityForResult(intent, REQUEST_PICTURE);
                // True tells the WebView that this request is handled and that its callback will
                // be answered.
                return true;
            }
        };
    }

    /** Hands the picture to the page, or null when the user cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, and results that arrive with no pending callback.
        if (requestCode != REQUEST_PICTURE || mFilePathCallback == null) {
            return;
        }
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK) {
            // Camera results use the prepared URI; gallery results use the returned intent's data,
            // and a missing intent gives null.
            uri = mPhotoUri != null ? mPhotoUri : (data == null ? null : data.getData());
        }
        // Answered with null on cancel or failure too, so the page's input always gets a reply.
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        mFilePathCallback = null;
    }
}
