/*
 * Timer task scheduled by WebActivity.hideDetail that hides the controller bar and header bar
 * together in one runnable posted through the controller's handler; it skips when the controller
 * is null.
 */
package cn.dorsania.activity;

import android.view.View;

import java.util.TimerTask;

/**
 * 隐藏bar
 */
class HideDetailTask extends TimerTask {
    final WebActivity activity;

    HideDetailTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.mediaController!=null) {
            activity.mediaController.getMainThreadHandler().post(() -> {
                activity.mediaController.hide();
                activity.headerBar.setVisibility(View.GONE);
            });
        }
    }
}
