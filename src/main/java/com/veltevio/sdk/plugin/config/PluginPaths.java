package com.veltevio.sdk.plugin.config;

/**
 * Paths shared by all plugins.
 */
public class PluginPaths {
    /**
     * The one native library folder every plugin uses; null until the loader sets it.
     */
    public static String nativeLibraryDir;
}
