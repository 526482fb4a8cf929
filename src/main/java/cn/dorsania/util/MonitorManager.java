/*
 * Sends a statistics event to MobclickAgent, using the enum constant's name as the event id.
 */
package cn.dorsania.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** 友盟统计 */
public class MonitorManager {
    public static void monitor(Context context, MonitorType type) {
        MobclickAgent.onEvent(context, type.name());
    }
}
