package com.veltevio.sdk.plugin.main.dynamic;

import android.content.Context;

/**
 * Keeps the host context for a loaded plugin.
 */
public class PluginHelper {
    /**
     * Set once at construction and never replaced.
     */
    private final Context context;

    public PluginHelper(Context context) {
        this.context = context;
    }
}
