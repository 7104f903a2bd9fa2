package com.veltevio.sdk.util;

import android.view.View;

/**
 * The button handlers of the dialog on screen; each dialog sets them before it shows.
 */
public class DialogListener {
    /**
     * Static and shared: each dialog replaces the previous dialog's handlers.
     */
    public static View.OnClickListener onPosClickListener;
    public static View.OnClickListener onNegClickListener;
}
