package com.veltevio.sdk.https.base;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts request bodies on a background thread and hands back the reply.
 */
public class AsyncNetRunner {
    private static final String TAG = "AsyncNetRunner";
    /**
     * Applies to connect and again to read, so one request can wait about 60 seconds.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static AsyncNetRunner sInstance;
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized AsyncNetRunner getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncNetRunner();
        }
        return sInstance;
    }

    /**
     * Posts body to url; the listener gets the reply bytes of a 200 answer, or null on any
     * failure. The app's key is not sent: the partner server knows the app by the id in the url.
     */
    public void request(final String url, final byte[] body, final IHttpRequestListener listener, final String key) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the pool thread, not the UI thread.
                listener.onComplete(post(url, body));
            }
        });
    }

    private byte[] post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // The body is written as given, so its bytes are expected to be UTF-8 JSON.
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            // Closing the stream ends the body before the response code is read.
            out.close();
            // Any other code, even 201 or 204, gives the listener null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                reply.write(buffer, 0, size);
            }
            in.close();
            return reply.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "request " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on success, failure and the early non-200 return alike.
                conn.disconnect();
            }
        }
    }
}
