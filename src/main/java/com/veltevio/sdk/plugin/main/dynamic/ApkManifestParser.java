/*
 * Builds the component lists of a plugin APK by pairing its manifest XML with the package
 * manager's archive info, and stores the result in a ProxyPluginInfo. parseApkManifest reads the
 * manifest text from the zip through ZipXmlReader, stores the PackageInfo from
 * getPackageArchiveInfo, and only then walks the XML. That order matters because each tag parser
 * reads the package name and searches the component arrays of that stored PackageInfo. Each
 * component parser reads events from the shared pull parser until it reaches its own closing tag.
 * It then hands a ResolveInfo with any intent filter back to the plugin info.
 */
package com.veltevio.sdk.plugin.main.dynamic;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.plugin.main.support.ZipXmlReader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ApkManifestParser {

    /**
     * The manifest text is fully read and the zip closed before the package manager is asked about
     * the same path. Any IOException or XmlPullParserException goes to the caller.
     */
    public static void parseApkManifest(Context hostContext, String pluginApkPath, ProxyPluginInfo pluginInfo) throws IOException, XmlPullParserException {
        // parse apk manifest
        File pluginApkFile = new File(pluginApkPath);
        // The zip file is needed only to read the manifest, and is closed once it is read.
        ZipFile pluginApkZipFile = new ZipFile(pluginApkFile, ZipFile.OPEN_READ);
        String manifestData;
        try {
            ZipEntry apkManifestZipEntry = pluginApkZipFile.getEntry("AndroidManifest.xml");
            manifestData = ZipXmlReader.readXml(pluginApkZipFile, apkManifestZipEntry);
        } finally {
            pluginApkZipFile.close();
        }
        // These flags make the package manager fill the activities, services and receivers arrays,
        // which findActivity, findReceiver and findService search later.
        PackageInfo pluginPackageInfo = hostContext.getPackageManager().getPackageArchiveInfo(pluginApkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA | PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RECEIVERS | PackageManager.GET_SHARED_LIBRARY_FILES);
        // Must be stored before parseManifest runs, because every tag parser reads packageName and
        // the component arrays through getPackageInfo().
        pluginInfo.setPackageInfo(pluginPackageInfo);
        // Every plugin's native library directory is pointed at the one shared
        // FilePath.GUOPAN_SDK_PLUGIN_DEX_LIB, replacing whatever the archive reported.
        pluginPackageInfo.applicationInfo.nativeLibraryDir = FilePath.GUOPAN_SDK_PLUGIN_DEX_LIB;
        parseManifest(pluginInfo, manifestData);
    }

    /**
     * Namespace awareness lets getNamespace("android") resolve the prefix declared on the manifest
     * tag. Until that tag is seen, namespace stays null and attribute lookups use no namespace.
     * Start tags other than the five handled here are passed over.
     */
    private static void parseManifest(ProxyPluginInfo pluginInfo, String manifestContent) throws IOException, XmlPullParserException {
        String namespace = null;

        XmlPullParserFactory xmlPullFactory = XmlPullParserFactory.newInstance();
        xmlPullFactory.setNamespaceAware(true);
        XmlPullParser parser = xmlPullFactory.newPullParser();
        parser.setInput(new StringReader(manifestContent));

        int type = parser.getEventType();
        do {
            switch (type) {
                case XmlPullParser.START_TAG:
                    // The manifest root comes first in a manifest, so the namespace is normally
                    // known before any component tag is read.
                    if (parser.getName().equals("manifest")) {
                        namespace = parser.getNamespace("android");
                    } else if ("activity".equals(parser.getName())) {
                        // The component parsers advance the shared parser up to their own end tag,
                        // so the next() below continues after that component.
                        parseActivity(pluginInfo, namespace, parser);
                    } else if ("receiver".equals(parser.getName())) {
                        parseReceiver(pluginInfo, namespace, parser);
                    } else if ("service".equals(parser.getName())) {
                        parseService(pluginInfo, namespace, parser);
                    } else if ("application".equals(parser.getName())) {
                        // parseApplication only reads an attribute and does not advance the
                        // parser, so the activity, service and receiver tags nested inside
                        // application still reach this loop.
                        parseApplication(pluginInfo, namespace, parser);
                    }
                    break;
                default:
                    break;
            }
            type = parser.next();
        } while ((type != XmlPullParser.END_DOCUMENT));
    }

    /**
     * A missing android:name gives a null class name, because qualifyClassName passes null
     * through.
     */
    private static void parseApplication(ProxyPluginInfo pluginInfo, String namespace, XmlPullParser parser) {
        String val = parser.getAttributeValue(namespace, "name");
        String pkg = pluginInfo.getPackageInfo().packageName;
        pluginInfo.getPackageInfo().applicationInfo.name = (qualifyClassName(val, pkg));
    }

    /**
     * Called with the parser on the service start tag, so the first pass of the loop sees
     * START_TAG for the service itself. findService gives null when the package manager reported
     * no service with this name; the ResolveInfo is still added. Only action and category children
     * are recorded.
     */
    private static void parseService(ProxyPluginInfo pluginInfo, String namespace, XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String val = parser.getAttributeValue(namespace, "name");
        String qualifiedClassName = qualifyClassName(val, pluginInfo.getPackageInfo().packageName);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = pluginInfo.findService(qualifiedClassName);

        do {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("intent-filter".equals(tagName)) {
                        // A second intent-filter under the same service reuses the first filter,
                        // so actions and categories from all filters are merged into one
                        // IntentFilter.
                        if (null == resolveInfo.filter) {
                            resolveInfo.filter = new IntentFilter();
                        }
                    } else if ("action".equals(tagName)) {
                        String name = parser.getAttributeValue(namespace, "name");
                        resolveInfo.filter.addAction(name);
                    } else if ("category".equals(tagName)) {
                        String name = parser.getAttributeValue(namespace, "name");
                        resolveInfo.filter.addCategory(name);
                    } else if ("data".equals(tagName)) {
                    }
                    break;
                default:
                    break;
            }
            // The name is checked only after next(), so the opening service tag does not stop the
            // loop. It stops at the first later event named service, which is this service's end
            // tag.
            type = parser.next();
        } while (!"service".equals(parser.getName()));

        // addService keeps the entry even when serviceInfo is null. addActivity is the one that
        // drops entries with null info.
        pluginInfo.addService(resolveInfo);
    }

    /**
     * Same walk as parseService, but the info goes in activityInfo, because PackageInfo.receivers
     * holds ActivityInfo objects.
     */
    private static void parseReceiver(ProxyPluginInfo pluginInfo, String namespace, XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String val = parser.getAttributeValue(namespace, "name");
        String qualifiedClassName = qualifyClassName(val, pluginInfo.getPackageInfo().packageName);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = pluginInfo.findReceiver(qualifiedClassName);

        do {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("intent-filter".equals(tagName)) {
                        if (null == resolveInfo.filter) {
                            resolveInfo.filter = new IntentFilter();
                        }
                    } else if ("action".equals(tagName)) {
                        String name = parser.getAttributeValue(namespace, "name");
                        resolveInfo.filter.addAction(name);
                    } else if ("category".equals(tagName)) {
                        String name = parser.getAttributeValue(namespace, "name");
                        resolveInfo.filter.addCategory(name);
                    } else if ("data".equals(tagName)) {
                    }
                    break;
                default:
                    break;
            }
            type = parser.next();
        } while (!"receiver".equals(parser.getName()));

        pluginInfo.addReceiver(resolveInfo);
    }

    /**
     * Same walk as parseService. An activity missing from PackageInfo.activities gets null
     * activityInfo here, and addActivity then leaves it out.
     */
    private static void parseActivity(ProxyPluginInfo pluginInfo, String namespace, XmlPullParser parser) throws IOException, XmlPullParserException {
        int type = parser.getEventType();
        String val = parser.getAttributeValue(namespace, "name");
        String qualifiedClassName = qualifyClassName(val, pluginInfo.getPackageInfo().packageName);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = pluginInfo.findActivity(qualifiedClassName);

        do {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("intent-filter".equals(tagName)) {
                        if (null == resolveInfo.filter) {
                            resolveInfo.filter = new IntentFilter();
                        }
                    } else if ("action".equals(tagName)) {
                        String name = parser.getAttributeValue(namespace, "name");
                        resolveInfo.filter.addAction(name);
                    } else if ("category".equals(tagName)) {
                        String name = parser.getAttributeValue(namespace, "name");
                        resolveInfo.filter.addCategory(name);
                    } else if ("data".equals(tagName)) {
                    }
                    break;
                default:
                    break;
            }
            type = parser.next();
        } while (!"activity".equals(parser.getName()));

        pluginInfo.addActivity(resolveInfo);
    }

    /**
     * Turns a manifest android:name into a full class name using the package name. With package
     * "a.b": ".Main" becomes "a.b.Main", "x.Main" is kept as it is, and "Main" becomes "a.b.Main".
     * A name containing any dot is taken as already full.
     */
    private static String qualifyClassName(String className, String packageName) {
        if (null == className) {
            return null;
        } else if (className.startsWith(".")) {
            return packageName + className;
        } else if (className.contains(".")) {
            return className;
        } else {
            return packageName + '.' + className;
        }
    }
}
