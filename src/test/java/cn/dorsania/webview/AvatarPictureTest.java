/*
 * Checks that a picture chosen for the avatar reaches the page's file-chooser callback. Each test
 * sends a header command through the "android" JavaScript interface and has the WebChromeClient
 * take the callback. It then takes the intent the activity started for a result and feeds a result
 * back through the activity. A gallery pick hands on the returned data Uri, and a camera shot
 * hands on the EXTRA_OUTPUT Uri the camera was told to write to. A cancel hands on null.
 */
package cn.dorsania.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.dorsania.activity.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class AvatarPictureTest {
    private WebActivity activity;
    /**
     * Slot 0 holds whatever the page callback last received and stays null until the callback
     * runs.
     */
    private Uri[][] received;
    private ValueCallback<Uri[]> callback;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        received = new Uri[1][];
        callback = value -> received[0] = value;
    }

    /**
     * The order matters. The command sets the picture type first, and onShowFileChooser must then
     * return true to take the callback. The intent answered afterwards is the next one the
     * activity started for a result.
     */
    private ShadowActivity.IntentForResult openFileInput(String command) {
        MyJavaScriptInterface page = (MyJavaScriptInterface) shadowOf(activity.mWebView).getJavascriptInterface("android");
        page.execute("{\"type\":\"" + command + "\",\"payload\":\"\"}");
        // FileChooserParams is null here, so the chooser must decide what to open from the earlier
        // command alone.
        assertTrue(shadowOf(activity.mWebView).getWebChromeClient().onShowFileChooser(activity.mWebView, callback, null));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void galleryPictureReachesThePage() {
        ShadowActivity.IntentForResult pick = openFileInput("UPDATE_HEADER_PICTURE");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // receiveResult routes the result through the activity's onActivityResult with the request
        // code that the intent was started with.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, received[0]);
    }

    @Test
    public void cameraPhotoReachesThePage() {
        ShadowActivity.IntentForResult capture = openFileInput("UPDATE_HEADER_TAKE_PHOTO");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        // The camera answers with no data intent, so the Uri that reaches the page can only be the
        // EXTRA_OUTPUT Uri the activity kept when it started the capture.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, received[0]);
    }

    @Test
    public void cancelHandsThePageNull() {
        // A non-null empty array is seeded here, so the assertNull below proves the callback ran
        // with null rather than never ran.
        received[0] = new Uri[0];
        ShadowActivity.IntentForResult capture = openFileInput("UPDATE_HEADER");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}
