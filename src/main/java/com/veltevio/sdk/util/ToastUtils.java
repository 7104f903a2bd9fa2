/*
 * Shows toasts from resource ids, plain text or format patterns. Every overload ends in the
 * text-and-duration method, which posts the toast to the main looper of the application context so
 * it can be called from any thread.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    public static void show(int resid) {
        show(ApplicationUtils.getApplication().getResources().getText(resid), Toast.LENGTH_SHORT);
    }
    
    public static void show(int resid, int duration) {
        show(ApplicationUtils.getApplication().getResources().getText(resid), duration);
    }
    
    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, Object... formatArgs) {
        show(String.format(ApplicationUtils.getApplication().getResources().getString(resId), formatArgs), Toast.LENGTH_SHORT);
    }

    /**
     * The string argument is itself the format pattern, not a resource name.
     */
    public static void show(String resId, Object... formatArgs) {
        show(String.format(resId, formatArgs), Toast.LENGTH_SHORT);
    }

    public static void show(int resid, int duration, Object... formatArgs) {
        show(String.format(ApplicationUtils.getApplication().getResources().getString(resid), formatArgs), duration);
    }

    public static void show(String resId, int duration, Object... formatArgs) {
        show(String.format(resId, formatArgs), duration);
    }

    public static void show(final CharSequence text, final int duration) {
        final Context context = ApplicationUtils.getApplication();
        // A new Handler is made per call; posting lets background threads show toasts, since a
        // Toast needs a looper thread.
        final Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
