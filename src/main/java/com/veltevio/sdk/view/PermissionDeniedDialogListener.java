/*
 * Dialog button handler that closes the PluginActivity and then reports the failed permission
 * request, whichever button was pressed.
 */
package com.veltevio.sdk.view;

import android.content.DialogInterface;

class PermissionDeniedDialogListener implements DialogInterface.OnClickListener {

    final PluginActivity activity;

    PermissionDeniedDialogListener(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.notifyRequestPermissionFail();
    }
}
