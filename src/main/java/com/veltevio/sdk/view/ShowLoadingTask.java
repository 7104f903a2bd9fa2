/*
 * Runnable that shows the PluginActivity's loading indicator with a fixed message when run.
 */
package com.veltevio.sdk.view;

class ShowLoadingTask implements Runnable {
    final PluginActivity activity;
    ShowLoadingTask(PluginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.showLoading("加载中…");
    }

}
