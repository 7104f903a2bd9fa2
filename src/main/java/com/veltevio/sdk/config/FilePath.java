/*
 * Builds the SDK's working directory paths from the app's package name and creates each directory.
 * init must run before any path field is read, because the fields stay null until then. The
 * external-storage root, log and plugin backup paths are set and created first, then the internal
 * data root and its plugin, dex, opt and lib subfolders, each through makeRoot.
 */
package com.veltevio.sdk.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePath { 
    public static String GUOPAN_SDK_SDCARD_ROOT;// SD卡路径
    public static String GUOPAN_SDK_LOG_DIR;// 日志所在路径
    public static String GUOPAN_SDK_DATA_ROOT;// 手机sdk路径

    // 下面是补丁的路径
    public static String GUOPAN_SDK_PLUGIN_ROOT;
    public static String GUOPAN_SDK_PLUGIN_BACKUP;
    public static String GUOPAN_SDK_PLUGIN_DEX;
    public static String GUOPAN_SDK_PLUGIN_DEX_LIB;
    public static String GUOPAN_SDK_PLUGIN_DEX_OPT;

    public static void init(Context context) { 
        // Example: package com.foo gives <external storage>/guopan/sdk/com.foo, and the log dir
        // becomes that path plus /log.
        GUOPAN_SDK_SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath() + "/guopan/sdk/" + context.getPackageName();
        GUOPAN_SDK_LOG_DIR = GUOPAN_SDK_SDCARD_ROOT + "/log";
        GUOPAN_SDK_PLUGIN_BACKUP = FilePath.GUOPAN_SDK_SDCARD_ROOT
                + "/plugin_backup";

        makeRoot(GUOPAN_SDK_SDCARD_ROOT);
        makeRoot(GUOPAN_SDK_LOG_DIR);
        makeRoot(GUOPAN_SDK_PLUGIN_BACKUP);

        GUOPAN_SDK_DATA_ROOT = "/data/data/" + context.getPackageName() + "/guopan/sdk";
        GUOPAN_SDK_PLUGIN_ROOT = GUOPAN_SDK_DATA_ROOT + "/plugin";
        GUOPAN_SDK_PLUGIN_DEX = GUOPAN_SDK_PLUGIN_ROOT + "/dex";
        GUOPAN_SDK_PLUGIN_DEX_OPT = GUOPAN_SDK_PLUGIN_DEX + "/opt";
        GUOPAN_SDK_PLUGIN_DEX_LIB = GUOPAN_SDK_PLUGIN_DEX + "/lib";

        makeRoot(GUOPAN_SDK_DATA_ROOT);
        makeRoot(GUOPAN_SDK_PLUGIN_ROOT);
        makeRoot(GUOPAN_SDK_PLUGIN_DEX);
        makeRoot(GUOPAN_SDK_PLUGIN_DEX_OPT);
        makeRoot(GUOPAN_SDK_PLUGIN_DEX_LIB);
    }

    /**
     * Creates the directory and any missing parents if it is absent; an exception is printed and
     * swallowed, so init goes on with the next path.
     */
    public static void makeRoot(String root) { 
        try {
            File f = new File(root);
            if (!f.exists()) { 
                f.mkdirs();
            }
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
}
