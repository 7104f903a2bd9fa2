package com.veltevio.sdk.plugin.model;

/**
 * Describes a plugin APK on disk by its file path.
 */
public class PluginApkInfo {
    /**
     * Kept as given; nothing here checks that the file exists.
     */
    private final String apkPath;

    public PluginApkInfo(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }
}
