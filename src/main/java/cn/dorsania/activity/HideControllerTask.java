/*
 * Timer task that hides WebActivity's controller bar; from the Timer thread it posts the hide
 * through the controller's handler, skipping when the controller is null.
 */
package cn.dorsania.activity;

import java.util.TimerTask;

/**
 * 隐藏bar
 */
class HideControllerTask extends TimerTask {
    final WebActivity activity;

    HideControllerTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.mediaController!=null) {
            activity.mediaController.getMainThreadHandler().post(() -> {
                activity.mediaController.hide();
            });
        }
    }
}
