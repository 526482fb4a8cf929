/*
 * Writes info-level log lines, all under one fixed tag.
 */
package cn.dorsania.util;

import android.util.Log;

/** 日志 */
public class L {
    private static final String TAG = "dorsania";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
