/*
 * Timer task scheduled by WebActivity.hideHeaderBar that hides only the header bar, yet it still
 * needs a non-null controller because the hide is posted through the controller's handler.
 */
package cn.dorsania.activity;

import android.view.View;

import java.util.TimerTask;

/**
 * 隐藏bar
 */
class HideHeaderTask extends TimerTask {
    final WebActivity activity;

    HideHeaderTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.mediaController!=null) {
            activity.mediaController.getMainThreadHandler().post(() -> {
                activity.headerBar.setVisibility(View.GONE);
            });
        }
    }
}
