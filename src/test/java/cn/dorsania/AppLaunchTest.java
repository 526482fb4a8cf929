/*
 * Launches WebActivity under Robolectric and checks the first screen and the statistics. After
 * setup the loading indicator shows, the configured page has loaded, the bridge is named android,
 * the video view sits in its holder and a device token is stored. A shadow of MobclickAgent
 * records event ids instead of sending them, so the lifecycle walk can be compared with the exact
 * list of events in order.
 */
package cn.dorsania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dorsania.activity.WebActivity;
import cn.dorsania.parent.app.R;
import cn.dorsania.util.Consts;
import cn.dorsania.webview.MyJavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLaunchTest.ShadowMobclickAgent.class)
public class AppLaunchTest {
    /** Records the events that reach Umeng statistics. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so setUp clears it before each test to keep other tests' events out.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            events.add(eventId);
        }
    }

    @Before
    public void setUp() {
        ShadowMobclickAgent.events.clear();
        // On a device the WebView lets CookieSyncManager.getInstance work; Robolectric wants this.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launchShowsThePageAndCountsEachLifecycleStep() {
        // setup runs create, start and resume, which makes CREATE and RESUME the first two events.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        WebActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.avLoadingIndicatorView.getVisibility());
        ShadowWebView webView = shadowOf(activity.mWebView);
        assertEquals(Consts.pageUrl, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("android") instanceof MyJavaScriptInterface);
        assertSame(activity.findViewById(R.id.view_holder), activity.mVV.getParent());
        // The activity keeps the token under this file and key; the test only checks that it
        // exists and matches the getter.
        String stored = activity.getSharedPreferences("deviceToken", Context.MODE_PRIVATE)
                .getString("deviceToken", null);
        assertNotNull(stored);
        assertEquals(stored, activity.getDeviceToken());

        // Calls the client by hand, since the shadow WebView does not run page callbacks itself.
        webView.getWebViewClient().onPageFinished(activity.mWebView, Consts.pageUrl);
        assertEquals(View.GONE, activity.avLoadingIndicatorView.getVisibility());

        // RESTART falls between STOP and the next RESUME, and start sends no event, so the
        // expected list has nine entries.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("EVENT_APP_CREATE", "EVENT_APP_RESUME", "EVENT_APP_PAUSE", "EVENT_APP_STOP",
                "EVENT_APP_RESTART", "EVENT_APP_RESUME", "EVENT_APP_PAUSE", "EVENT_APP_STOP", "EVENT_APP_DESTROY"),
                ShadowMobclickAgent.events);
    }
}
