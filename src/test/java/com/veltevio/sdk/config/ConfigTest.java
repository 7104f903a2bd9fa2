/*
 * Checks two static configuration holders. FilePath, once initialised with the application,
 * exposes paths under external storage and creates its log and plugin-backup folders on disk. Urls
 * switches its login and pay addresses to test hosts and then restores them.
 */
package com.veltevio.sdk.config;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void filePathInitMakesSdCardFolders() {
        FilePath.init(RuntimeEnvironment.getApplication());
        // The expected root is the external storage path plus a fixed subpath, and the package
        // suffix is compared as a literal string.
        String root = Environment.getExternalStorageDirectory().getPath() + "/guopan/sdk/";
        assertEquals(root + "com.veltevio.mt.gp.yeshen", FilePath.GUOPAN_SDK_SDCARD_ROOT);
        assertTrue(new File(FilePath.GUOPAN_SDK_LOG_DIR).isDirectory());
        assertTrue(new File(FilePath.GUOPAN_SDK_PLUGIN_BACKUP).isDirectory());
    }

    @Test
    public void setIsTestModeSwitchesBothUrlsAndBack() {
        // The production values are saved first so the test can check that turning test mode off
        // restores exactly the same strings.
        String login = Urls.THIRD_LOGIN_URL;
        String pay = Urls.THIRD_PAY_URL;
        Urls.setIsTestMode(true);
        assertTrue(Urls.THIRD_LOGIN_URL.startsWith("http://test."));
        assertTrue(Urls.THIRD_PAY_URL.startsWith("http://test."));
        Urls.setIsTestMode(false);
        assertEquals(login, Urls.THIRD_LOGIN_URL);
        assertEquals(pay, Urls.THIRD_PAY_URL);
    }
}
