package com.veltevio.sdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	/**
	 * Streams url into the file at path and returns false on any exception, after deleting the
	 * partly written file.
	 */
	public static boolean downloadBitmap(String url, String path) {
		HttpURLConnection mHttpUrlConnection = null;
		BufferedInputStream mBufferedInputStream = null;
		BufferedOutputStream mBufferedOutputStream = null;
		boolean result = true;
		File mFile = null;
		try {

			URL mURL = new URL(url);
			mHttpUrlConnection = (HttpURLConnection) mURL.openConnection();
			// Connecting times out after 5 s and each read after 15 s; either throws and so
			// returns false.
			mHttpUrlConnection.setConnectTimeout(5000);
			mHttpUrlConnection.setReadTimeout(15000);
			mHttpUrlConnection.setDoInput(true);
			mBufferedInputStream = new BufferedInputStream(mHttpUrlConnection.getInputStream());
			mFile = new File(path);
			mBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mFile));
			int b;
			byte[] bufer = new byte[1024];
			while ((b = mBufferedInputStream.read(bufer)) != -1) {
				mBufferedOutputStream.write(bufer, 0, b);
				// Flushing after every 1024-byte chunk pushes each chunk straight to the file
				// instead of filling the output buffer.
				mBufferedOutputStream.flush();
			}
		} catch (Exception ex) {
			if (mFile != null) {
				mFile.delete();
			}
			ex.printStackTrace();
			LogTool.i("ExitGameEngine", ex.toString());
			result = false;
		} finally {
			// All three resources share one try, so an IOException from closing the input stream
			// skips closing the output and the disconnect.
			try {
				if (mBufferedInputStream != null) {
					mBufferedInputStream.close();
				}

				if (mBufferedOutputStream != null) {
					mBufferedOutputStream.close();
				}

				if (mHttpUrlConnection != null) {
					mHttpUrlConnection.disconnect();
				}
			} catch (IOException ex) {

			}
		}

		return result;
	}
}
