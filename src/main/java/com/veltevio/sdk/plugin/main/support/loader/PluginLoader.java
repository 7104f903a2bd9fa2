package com.veltevio.sdk.plugin.main.support.loader;

import com.veltevio.sdk.plugin.main.PluginManager;
import com.veltevio.sdk.view.PluginActivity;

/**
 * Steps of loading a plugin.
 */
public class PluginLoader {

    /**
     * Marks the session as parsed (state 3) and closes the loading screen if one is showing.
     */
    public static void onManifestParsed() {
        PluginManager.getInstance().getSession().setState(3);
        // Read once into a local so the check and the finish act on the same activity even if the
        // field changes.
        final PluginActivity loadingActivity = PluginActivity.mLoadingActivity;
        if (loadingActivity != null && !loadingActivity.isFinishing()) {
            // finish is posted to the UI thread since this step can be called from another thread.
            loadingActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingActivity.finish();
                }
            });
        }
    }
}
