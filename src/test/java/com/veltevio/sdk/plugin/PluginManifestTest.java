/*
 * Builds a real plugin APK from test resources with the aapt tool, loads it through
 * ProxyPluginInfo wrapped around PluginApkInfo, and checks what the loader read from the binary
 * manifest: package info, activities found by action or name, intent filters, resources and theme.
 * Each test starts by resetting the session state held by the PluginManager singleton to 0 and
 * initialising FilePath, because the loader reads both. A successful load stores the APK path in
 * SPCenter and leaves the state at 3. A file that is not a zip yields no package info and leaves
 * the state at 0. The loader's private collections are read by reflection.
 */
package com.veltevio.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.plugin.main.PluginManager;
import com.veltevio.sdk.plugin.main.dynamic.ProxyPluginInfo;
import com.veltevio.sdk.plugin.model.PluginApkInfo;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.SPCenter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugin loader reading a plugin APK's binary manifest. */
@RunWith(RobolectricTestRunner.class)
public class PluginManifestTest {
    /**
     * This must match the package declared in the test manifest, because component names are
     * checked as this prefix plus a class name.
     */
    private static final String PKG = "com.veltevio.sample.plugin";

    /**
     * This folder holds both the built APK and the fake one, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ApplicationUtils.setApplication(RuntimeEnvironment.getApplication());
        // The session lives in a singleton, so without this reset the state of 3 left by one test
        // would satisfy or break the state checks in the next.
        PluginManager.getInstance().getSession().setState(0); // no plugin loaded yet, as in a new process
        FilePath.init(RuntimeEnvironment.getApplication()); // as the SDK's caller does, before any plugin
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pluginApkGivesItsComponentsFiltersAndResources() throws Exception {
        String apk = packagePlugin();

        ProxyPluginInfo plugin = new ProxyPluginInfo(new PluginApkInfo(apk));

        assertEquals(PKG, plugin.getPackageInfo().packageName);
        assertEquals("1.3", plugin.getPackageInfo().versionName);
        assertEquals(PKG + ".SampleApp", plugin.getPackageInfo().applicationInfo.name);
        // The native library directory is derived from the host application's package name, not
        // from the plugin's.
        assertEquals("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/guopan/sdk/plugin/dex/lib",
                plugin.getPackageInfo().applicationInfo.nativeLibraryDir);
        // ".Name", "Name" and a full name all resolve to the activity the package declares.
        assertEquals(PKG + ".MainActivity", plugin.findActivityByAction(Intent.ACTION_MAIN).name);
        assertEquals(PKG + ".PayActivity", plugin.findActivityByAction("com.veltevio.sample.PAY").name);
        assertEquals(PKG + ".WebActivity", plugin.getRegisteredActivity(PKG + ".WebActivity").name);
        assertNull(plugin.findActivityByAction("com.veltevio.sample.NONE"));
        assertNull(plugin.getRegisteredActivity(PKG + ".Missing"));
        // activityInfos is a map keyed by full class name, while serviceInfos and receiverInfos
        // are lists, so index 0 is the first service or receiver parsed.
        ResolveInfo main = ((Map<String, ResolveInfo>) field(plugin, "activityInfos")).get(PKG + ".MainActivity");
        assertTrue(main.filter.hasCategory(Intent.CATEGORY_LAUNCHER));
        ResolveInfo service = ((List<ResolveInfo>) field(plugin, "serviceInfos")).get(0);
        assertEquals(PKG + ".SyncService", service.serviceInfo.name);
        assertTrue(service.filter.hasAction("com.veltevio.sample.SYNC"));
        assertTrue(service.filter.hasCategory(Intent.CATEGORY_DEFAULT));
        ResolveInfo receiver = ((List<ResolveInfo>) field(plugin, "receiverInfos")).get(0);
        assertEquals(PKG + ".PushReceiver", receiver.activityInfo.name);
        assertTrue(receiver.filter.hasAction("com.veltevio.sample.PUSH"));
        // Resources and theme come from the APK.
        Resources resources = plugin.getResources();
        assertEquals("Sample plugin", resources.getString(resources.getIdentifier("plugin_name", "string", PKG)));
        // The theme must be created from the same Resources object that getResources returns,
        // which assertSame checks by identity.
        assertSame(resources, ((Resources.Theme) field(plugin, "theme")).getResources());
        // After a successful load the APK path is stored under this key and the session state
        // moves to 3.
        assertEquals(apk, SPCenter.getString("gp_sdk_plugin_apk_path"));
        assertEquals(3, PluginManager.getInstance().getSession().getState());
    }

    @Test
    public void fileThatIsNotAnApkLeavesNoPackageInfo() throws Exception {
        File notApk = folder.newFile("plugin.apk");
        // The bytes are plain text, so reading the file as a zip fails and the constructor has to
        // recover with no package info.
        Files.write(notApk.toPath(), "not a zip".getBytes("UTF-8"));

        ProxyPluginInfo plugin = new ProxyPluginInfo(new PluginApkInfo(notApk.getPath()));

        assertNull(plugin.getPackageInfo());
        // A failed load must not move the state away from the 0 set in setUp.
        assertEquals(0, PluginManager.getInstance().getSession().getState());
    }

    /** Packages the test's plugin manifest and resources into an APK with aapt. */
    private String packagePlugin() throws Exception {
        String apk = new File(folder.getRoot(), "sample.apk").getPath();
        // Compiles the test manifest and res folder against a framework resource APK. This needs
        // aapt on the PATH, that framework file at the given path, and a working directory at the
        // module root. inheritIO sends aapt's output to the test log.
        Process aapt = new ProcessBuilder("aapt", "package", "-f",
                "-M", "src/test/resources/plugin/AndroidManifest.xml", "-S", "src/test/resources/plugin/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk).inheritIO().start();
        // A non-zero exit code fails the test before any loading is attempted.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
