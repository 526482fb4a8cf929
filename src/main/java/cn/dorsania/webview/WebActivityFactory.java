/*
 * Holds one static WebActivity reference, null until some code assigns it.
 */
package cn.dorsania.webview;

import cn.dorsania.activity.WebActivity;

/** The running WebActivity, for code that has no reference to it. */
public class WebActivityFactory {
    public static WebActivity activity;
}
