/*
 * Keeps an approximate server clock: the first call to getTime starts a background POST whose
 * response body is read as whole seconds, and the result becomes an offset against the device's
 * elapsed-realtime clock. A once-a-second scheduled task then recomputes mNetTime from that
 * offset, so the value keeps advancing without further requests. Until a non-zero time arrives,
 * getTime answers with the device wall clock and tries the fetch again on each call.
 */
package com.veltevio.sdk.util;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 网络时间获取工具类
 * 
 * 
 */
public class NetTimeUtils {

	private static final String TAG = "NetTimeUtils";
	/** 连接超时 */
	public static final int CONNECT_TIME_OUT = 30 * 1000;
	/** 读超时 */
	public static final int READ_TIME_OUT = 30 * 1000;

	/** 时间（提高时间精度） */
	private static volatile long mNetTime = 0L;
	/** 是否正在请求当中 */
	private static volatile boolean mIsRequesting = false;
	// 当前的网络时间与SystemClock的差值
	private static volatile long mDeltaTime = 0;
	// 是否已经成功过了一次
	private static volatile boolean mHasRequestSuccess = false;

	/**
	 * Starts at most one background fetch at a time and none once a non-zero time has been
	 * fetched; the checks and the start are synchronized, and the fields are volatile.
	 */
	public static synchronized void initNetTime() {
		// 如果已经在进行请求，则直接返回
		if (mIsRequesting) {
			return;
		}
		// 一旦请求成功一次后，不再继续请求
		if (mHasRequestSuccess) {
			return;
		}
		mIsRequesting = true;
		String url = "http://time.example/time.php";
		new Thread() {
			public void run() {
				super.run();
				try {
					URL timeUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) timeUrl.openConnection();
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					conn.setDoInput(true);

					conn.setConnectTimeout(CONNECT_TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);

					// On any other status the fields stay untouched, so mNetTime remains 0 and a
					// later getTime starts another request.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						BufferedInputStream bin = new BufferedInputStream(in);
						ByteArrayOutputStream bAos = new ByteArrayOutputStream();
						BufferedOutputStream buf = new BufferedOutputStream(bAos);
						byte[] buffer = new byte[1024];
						int size;
						while ((size = bin.read(buffer)) != -1) {
							buf.write(buffer, 0, size);
						}
						buf.flush();
						buf.close();
						bin.close();
						in.close();

						bAos.flush();
						byte[] result = bAos.toByteArray();
						bAos.close();
						conn.disconnect();

						// The trimmed body is parsed as decimal seconds, e.g. "12345\n" gives
						// 12345000 ms; a non-numeric body throws and is caught below.
						mNetTime = Long.parseLong(new String(result).trim()) * 1000;
						LogTool.i(TAG, "getTimeSuc:" + mNetTime);

						if (mNetTime != 0) {
							mHasRequestSuccess = true;
							// The offset is taken against elapsedRealtime, which keeps counting
							// through sleep, e.g. a server time of 50000 ms at elapsed 2000 ms
							// stores 48000.
							mDeltaTime = mNetTime - SystemClock.elapsedRealtime();

							ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
							service.scheduleAtFixedRate(mTimeTask, 0, 1000, TimeUnit.MILLISECONDS);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cleared after success or failure, letting the next initNetTime call proceed
				// unless a success has been recorded.
				mIsRequesting = false;
			};
		}.start();
	}

	private static Runnable mTimeTask = new Runnable() {

		@Override
		public void run() {
			mNetTime = mDeltaTime + SystemClock.elapsedRealtime();
		}
	};

	/**
	 * 获取当前的时间
	 */
	public static long getTime() {
		if (mNetTime == 0L) {
			initNetTime();
			// Falls back to the device wall clock while the fetch is pending or after it has
			// failed.
			return System.currentTimeMillis();
		}
		// Comes from the last tick of mTimeTask, so it can trail the offset-based time by up to
		// about one second.
		return mNetTime;
	}

}
