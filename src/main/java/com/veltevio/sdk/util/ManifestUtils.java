package com.veltevio.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {

    /**
     * The application's meta-data, or null when the application is not known yet or has none.
     */
    public static Bundle getManifestMetaData() {
        try {
            // Null before setApplication runs; the resulting exception is caught and gives null.
            Context context = ApplicationUtils.getApplication();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
