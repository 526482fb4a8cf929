/*
 * Forwards each key down and key up to the page through MyJavaScriptInterface, with its key code,
 * and always returns true, so every key counts as handled.
 */
package cn.dorsania.webview;

import android.view.KeyEvent;

/** 按键交给web页面处理; the activity itself handles no physical key. */
public class MyDispatchKeyEvent {
    private final MyJavaScriptInterface mJavaScriptInterface;

    public MyDispatchKeyEvent(MyJavaScriptInterface javaScriptInterface) {
        mJavaScriptInterface = javaScriptInterface;
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        mJavaScriptInterface.setAndroidEvent("keydown", keyCode);
        return true;
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        mJavaScriptInterface.setAndroidEvent("keyup", keyCode);
        return true;
    }
}
