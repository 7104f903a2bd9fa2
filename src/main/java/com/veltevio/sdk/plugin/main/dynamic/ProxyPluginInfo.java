/*
 * Holds the runtime state of one plugin APK: an AssetManager and Resources built over the APK
 * path, a theme, the PackageInfo, and the activity, receiver and service ResolveInfos. The
 * constructor does the setup in order. It saves the APK path under a preference key, builds
 * assets, resources and theme, creates empty component collections, then runs ApkManifestParser.
 * The parser calls back into setPackageInfo, the find methods and the add methods, and
 * PluginLoader is notified afterwards. Later lookups go by class name, by intent action, or by
 * bits in an activity's logo field.
 */
package com.veltevio.sdk.plugin.main.dynamic;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.veltevio.sdk.plugin.main.support.loader.PluginLoader;
import com.veltevio.sdk.plugin.model.PluginApkInfo;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.SPCenter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProxyPluginInfo {
    private PluginHelper pluginHelper;
    private List<ResolveInfo> receiverInfos;
    private Map<String, ResolveInfo> activityInfos;
    private List<ResolveInfo> serviceInfos;
    private Resources resources;
    private AssetManager assetManager;
    private PackageInfo packageInfo;
    private Resources.Theme theme;

    /**
     * If parsing throws, the exception is only printed and the object is still built. packageInfo
     * may then be unset and the collections only partly filled, and PluginLoader.onManifestParsed
     * is skipped because it sits in the same try.
     */
    public ProxyPluginInfo(PluginApkInfo ppInfo) {
        SPCenter.putString("gp_sdk_plugin_apk_path", ppInfo.getApkPath());
        assetManager = createAssetManager(ppInfo.getApkPath());
        resources = createResources(assetManager);
        theme = createTheme(resources);
        // The collections must exist before parseApkManifest below, because the parser adds into
        // them during the parse.
        receiverInfos = new ArrayList<ResolveInfo>();
        // Keyed by activity class name; a second activity with the same name replaces the first.
        activityInfos = new HashMap<String, ResolveInfo>(20);
        serviceInfos = new ArrayList<ResolveInfo>();
        pluginHelper = new PluginHelper(ApplicationUtils.getApplication());
        try {
            LogTool.i("GPSDK_PLUGIN_ProxyPluginInfo", "开始检索AndroidManifest");
            ApkManifestParser.parseApkManifest(ApplicationUtils.getApplication(), ppInfo.getApkPath(), this);
            PluginLoader.onManifestParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * addAssetPath is reached by reflection because it is not part of the public SDK. Any failure
     * is logged and null is returned.
     */
    private AssetManager createAssetManager(final String apkPath) {
        AssetManager assetManager = null;
        try {
            assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPathMethod.invoke(assetManager, apkPath);
        } catch (Exception e) {
            LogTool.e("GPSDK_PLUGIN_ProxyPluginInfo", "createAssetManager fail " + e.toString());
            e.printStackTrace();
            assetManager = null;
        }
        return assetManager;
    }

    /**
     * Reusing the host's display metrics and configuration makes plugin resources resolve density
     * and locale qualifiers the same way the host does.
     */
    private Resources createResources(final AssetManager assetManager) {
        Resources hostResources = ApplicationUtils.getApplication().getResources();
        return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
    }

    /**
     * Uses Theme_DeviceDefault from API 14 on and the base Theme before that. A failure to apply
     * the style is printed, and the unstyled theme is still returned.
     */
    private Resources.Theme createTheme(Resources resources) {
        int hostThemeRef;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hostThemeRef = android.R.style.Theme_DeviceDefault;
        } else {
            hostThemeRef = android.R.style.Theme;
        }
        Resources.Theme theme = resources.newTheme();
        try {
            theme.applyStyle(hostThemeRef, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return theme;
    }

    public PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void addActivity(ResolveInfo resolveInfo) {
        // An activity that the package manager did not report has no info and is left out.
        if (resolveInfo.activityInfo != null) {
            activityInfos.put(resolveInfo.activityInfo.name, resolveInfo);
        }
    }

    public void addReceiver(ResolveInfo resolveInfo) {
        receiverInfos.add(resolveInfo);
    }

    public void addService(ResolveInfo resolveInfo) {
        serviceInfos.add(resolveInfo);
    }

    /**
     * Exact match on the fully qualified name in the package manager's array. Gives null when the
     * array is absent or nothing matches. packageInfo must already be set.
     */
    public ActivityInfo findActivity(String name) {
        ActivityInfo activityInfo = null;
        if (null != this.packageInfo.activities) {
            for (ActivityInfo ai : this.packageInfo.activities) {
                if (ai.name.equals(name)) {
                    activityInfo = ai;
                    break;
                }
            }
        }
        return activityInfo;
    }

    public ActivityInfo findReceiver(String name) {
        ActivityInfo receiverInfo = null;
        if (null != this.packageInfo.receivers) {
            for (ActivityInfo ai : this.packageInfo.receivers) {
                if (ai.name.equals(name)) {
                    receiverInfo = ai;
                    break;
                }
            }
        }
        return receiverInfo;
    }

    public ServiceInfo findService(String name) {
        ServiceInfo serviceInfo = null;
        if (null != this.packageInfo.services) {
            for (ServiceInfo si : this.packageInfo.services) {
                if (si.name.equals(name)) {
                    serviceInfo = si;
                    break;
                }
            }
        }
        return serviceInfo;
    }

    /**
     * Gives null when the package reported no activities at all. Otherwise it looks only at
     * activities that addActivity accepted, by exact class name.
     */
    public ActivityInfo getRegisteredActivity(String className) {
        ActivityInfo res;
        if (null == this.packageInfo.activities) {
            res = null;
        } else {
            ResolveInfo resolveInfo = activityInfos.get(className);
            res = ((null == resolveInfo) ? null : resolveInfo.activityInfo);
        }
        return res;
    }

    /**
     * Map values come in HashMap order, so when several activities declare the same action, which
     * one is returned is not defined. Activities without an intent filter are skipped.
     */
    public ActivityInfo findActivityByAction(String action) {
        if (null != activityInfos && !activityInfos.isEmpty()) {
            for (Iterator<ResolveInfo> it = activityInfos.values().iterator(); it.hasNext(); ) {
                ResolveInfo info = it.next();
                if (null == info.filter) {
                    continue;
                }

                if (info.filter.hasAction(action)) {
                    return info.activityInfo;
                }
            }
        }

        return null;
    }

    public PluginHelper getPluginHelper() {
        return pluginHelper;
    }

    /**
     * Null info gives false. With logo 3, bit 1 is set and the result is true; with logo 2, it is
     * false.
     */
    public boolean isFlagOneSet(ActivityInfo info) {
        if (info == null) {
            return false;
        } else {
            int flags = getLogoFlags(info);
            return hasBits(flags, 1);
        }
    }

    /**
     * Null info or a zero value gives true. Otherwise bit 2 decides: logo 1 gives false, and logo
     * 2 or 6 gives true.
     */
    public boolean isFlagTwoSet(ActivityInfo info) {
        if (info == null) {
            return true;
        } else {
            int flags = getLogoFlags(info);
            if (flags == 0) {
                return true;
            }
            return hasBits(flags, 2);
        }
    }

    // The logo field is read as a set of flag bits.
    private static synchronized int getLogoFlags(ActivityInfo ai) {
        return ai.logo;
    }

    /**
     * True only when every bit of the mask is set. For example, flags 5 with bits 4 gives true,
     * and with bits 2 gives false.
     */
    private static boolean hasBits(int flags, int bits) {
        return ((flags & bits) == bits);
    }
}
