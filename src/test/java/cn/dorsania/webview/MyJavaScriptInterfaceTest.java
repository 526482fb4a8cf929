/*
 * Drives the page bridge end to end under Robolectric, through the MyJavaScriptInterface that
 * WebActivity registers as "android". Each command is a JSON object with a type and a payload
 * string, which itself often holds JSON. Tests check the JSON answer (status, message, data), the
 * state of the activity and WebView, or what was started or shown. Work that must run on the UI
 * thread is posted to the main looper, so tests idle that looper before they assert. Calls made on
 * a separate thread stand for the JavaScript bridge thread.
 */
package cn.dorsania.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.king.app.updater.UpdateConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import cn.dorsania.activity.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class MyJavaScriptInterfaceTest {
    private WebActivity activity;
    private ShadowWebView webView;
    private MyJavaScriptInterface page;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        webView = shadowOf(activity.mWebView);
        page = (MyJavaScriptInterface) webView.getJavascriptInterface("android");
    }

    /**
     * The payload is put as a string, so nested JSON arrives escaped inside it. The raw answer is
     * returned because some commands, such as SET_PORTRAIT_MODE and MINIPROGRAM, answer with an
     * empty string rather than JSON.
     */
    private String run(String type, String payload) throws Exception {
        return page.execute(new JSONObject().put("type", type).put("payload", payload).toString());
    }

    private JSONObject ask(String type, String payload) throws Exception {
        return new JSONObject(run(type, payload));
    }

    @Test
    public void appInfoCommands() throws Exception {
        assertEquals("1.0.0", ask("GET_APP_VERSION", "").getString("data"));
        // The token the page gets must equal the one stored in the "deviceToken" preferences
        // during setup, whatever that value is.
        String token = app.getSharedPreferences("deviceToken", Context.MODE_PRIVATE).getString("deviceToken", null);
        assertEquals(token, ask("GET_DEVICE_TOKEN", "").getString("data"));
        String code = ask("GET_DEVICE_CODE", "").getString("data");
        // Launching a second WebActivity must not change the device code, so the code stays stable
        // across activity starts.
        Robolectric.buildActivity(WebActivity.class).setup();
        assertEquals(code, ask("GET_DEVICE_CODE", "").getString("data"));
        // Input that is not a JSON object answers with the "null of object data" message, and an
        // unknown type answers with status false.
        assertEquals("null of object data", new JSONObject(page.execute("")).getString("message"));
        assertFalse(new JSONObject(page.execute("{\"type\":\"NO_SUCH_TYPE\"}")).getBoolean("status"));
    }

    @Test
    public void screenAndNavigationCommands() throws Exception {
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        run("SET_LANDSCAPE_MODE", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Masking with FLAG_FULLSCREEN isolates that one bit. Landscape must set it, and portrait
        // must clear it again and answer with an empty string.
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);
        assertEquals("", run("SET_PORTRAIT_MODE", ""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);

        run("WEB_RELOAD", "");
        assertEquals(1, webView.getReloadInvocations());
        run("OPEN_BROWSER", "{\"url\":\"http://localhost:8080/help\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/help", browser.getDataString());
        run("LAUNCH_DESKTOP", "");
        // LAUNCH_DESKTOP must start an intent in CATEGORY_HOME, which sends the user to the home
        // screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void autoUpdateShowsTheDialogAndDownloadsOnOk() throws Exception {
        // The version 1.0.1 is newer than the installed 1.0.0, so the update dialog shows with
        // updateMsg as its text. Confirming starts the updater service, whose UpdateConfig carries
        // the apk URL and a file name built from the version: "1.0.1" gives
        // "acmeedu-parent-1.0.1.apk".
        assertTrue(ask("AUTO_UPDATE_APK", "{\"versionCode\":\"1.0.1\",\"apkUrl\":\"http://localhost:8080/a.apk\","
                + "\"updateMsg\":\"修复问题\"}").getBoolean("status"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复问题", ((TextView) dialog.findViewById(com.king.app.dialog.R.id.tvDialogContent)).getText());
        dialog.findViewById(com.king.app.dialog.R.id.btnDialogConfirm).performClick();
        UpdateConfig config = shadowOf(app).getNextStartedService().getParcelableExtra("app_update_config");
        assertEquals("http://localhost:8080/a.apk", config.getUrl());
        assertEquals("acmeedu-parent-1.0.1.apk", config.getFilename());
    }

    @Test
    public void autoUpdateAnswersErrorsAndSkipsOlderVersions() throws Exception {
        // An equal version (1.0.0 against the installed 1.0.0) shows no dialog.
        run("AUTO_UPDATE_APK", "{\"versionCode\":\"1.0.0\",\"apkUrl\":\"http://localhost:8080/a.apk\"}");
        assertNull(ShadowDialog.getLatestDialog());
        // With the installed version set to "1.10", an offered "1.9" must show no dialog.
        // Comparing part by part as numbers gives 10 > 9, whereas a plain string compare would
        // rank "1.9" above "1.10".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.10";
        run("AUTO_UPDATE_APK", "{\"versionCode\":\"1.9\",\"apkUrl\":\"http://localhost:8080/a.apk\"}");
        assertNull(ShadowDialog.getLatestDialog());
        // An empty payload, a payload with no versionCode and a payload with no apkUrl each answer
        // with their own error message instead of showing a dialog.
        assertEquals("null of object data", ask("AUTO_UPDATE_APK", "").getString("message"));
        assertEquals("版本号不能为空", ask("AUTO_UPDATE_APK", "{\"apkUrl\":\"x\"}").getString("message"));
        assertEquals("apk地址不能为空", ask("AUTO_UPDATE_APK", "{\"versionCode\":\"2\"}").getString("message"));
    }

    @Test
    public void weChatPayAnswersNotInstalled() throws Exception {
        // WX_PAY answers with status false and the not-installed message even for an empty payload
        // object.
        JSONObject answer = ask("WX_PAY", "{}");
        assertFalse(answer.getBoolean("status"));
        assertEquals("您尚未安装微信客户端", answer.getString("message"));
        assertEquals("", run("MINIPROGRAM", ""));
    }

    @Test
    public void authWaitsOnTheBridgeThreadForTheSignInAnswer() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // AUTH blocks inside execute until the sign-in answer arrives, and that answer is posted
        // to the main looper. The call therefore runs on its own thread. Calling it on the test
        // thread would wait forever, since the looper could never run.
        Thread bridge = new Thread(() -> answer.set(page.execute("{\"type\":\"AUTH\",\"payload\":\"{\\\"authType\\\":\\\"0\\\"}\"}")));
        bridge.start();
        // Idling the main looper delivers the posted sign-in answer. The 50 ms join lets the loop
        // notice when execute has returned.
        while (bridge.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            bridge.join(50);
        }
        assertFalse(new JSONObject(answer.get()).getBoolean("status"));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSavePictureOpenTheShare() throws Exception {
        run("SHARE", "{\"webUrl\":\"http://localhost:8080/s\",\"title\":\"t\",\"description\":\"d\"}");
        // The share answer is posted to the UI thread, so the failure toast appears only after the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Resetting makes the count below prove that the next command showed no toast at all.
        ShadowToast.reset();
        // A payload that is not a data URL starts no share and shows no toast.
        run("SAVEPICTURE", "not a picture");
        assertEquals(0, ShadowToast.shownToastCount());
        // A data:image/png;base64 payload goes on to the same share path and fails the same way.
        run("SAVEPICTURE", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerCommandsSetThePictureType() throws Exception {
        run("UPDATE_HEADER_PICTURE", "");
        assertEquals(1, activity.getType());
        run("UPDATE_HEADER", "");
        assertEquals(0, activity.getType());
        run("UPDATE_HEADER_PICTURE", "");
        // Each header command overwrites the type rather than keeping it: TAKE_PHOTO after PICTURE
        // gives 0.
        run("UPDATE_HEADER_TAKE_PHOTO", "");
        assertEquals(0, activity.getType());
    }

    @Test
    public void keysAndPageFunctionsReachThePage() throws Exception {
        // A camera-key release is consumed, returning true, and forwarded to the page as onKeyDown
        // with the code 27.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA)));
        assertEquals("javascript:onKeyDown('27')", webView.getLastLoadedUrl());
        activity.refreshOrderPage();
        assertEquals("javascript:refreshOrderPage()", webView.getLastLoadedUrl());
        activity.refreshToken();
        assertEquals("javascript:h5RefreshToken()", webView.getLastLoadedUrl());
        Thread bridge = new Thread(() -> {
            page.setAndroidEvent("keyup", 27);
            page.clearWebViewCache();
        });
        bridge.start();
        bridge.join();
        // The page's calls come on the bridge thread; the WebView is only used on the UI thread.
        assertEquals("javascript:h5RefreshToken()", webView.getLastLoadedUrl());
        assertFalse(webView.wasClearCacheCalled());
        // Idling runs both posted calls in order, so the key-event URL is loaded last and the
        // cache clear has happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onKeyDown('27')", webView.getLastLoadedUrl());
        assertTrue(webView.wasClearCacheCalled());
        // Called here on the main thread, exitApp finishes the activity without any idling.
        page.exitApp();
        assertTrue(activity.isFinishing());
        // WebView exposes to the page only methods annotated with @JavascriptInterface. Reflection
        // checks that each listed bridge method is public and carries that annotation, including
        // player methods this test never calls.
        for (String name : Arrays.asList("initAndroidPlayer", "customScreen", "fullScreen", "playStatus", "start",
                "pause", "getCurtime", "getDuration", "seekProgress", "seekTo", "closePlayer", "exitApp", "clearWebViewCache")) {
            assertTrue(name, Arrays.stream(MyJavaScriptInterface.class.getMethods()).anyMatch(
                    m -> m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)));
        }
    }
}
