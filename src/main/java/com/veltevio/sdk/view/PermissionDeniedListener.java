/*
 * Click handler for a permission-denied dialog: it finishes the PluginActivity first, then calls
 * notifyRequestPermissionFail on it.
 */
package com.veltevio.sdk.view;

import android.content.DialogInterface;

class PermissionDeniedListener implements DialogInterface.OnClickListener {
    final PluginActivity activity;

    PermissionDeniedListener(PluginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.notifyRequestPermissionFail();
    }
}
