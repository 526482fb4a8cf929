/*
 * Names the lifecycle events sent to statistics; each constant's name is its event id.
 */
package cn.dorsania.util;

/** 统计的事件 */
public enum MonitorType {
    EVENT_APP_CREATE,
    EVENT_APP_PAUSE,
    EVENT_APP_RESUME,
    EVENT_APP_RESTART,
    EVENT_APP_STOP,
    EVENT_APP_DESTROY
}
