/*
 * Downloads the body of a URL into a file at a given path and reports whether it succeeded.
 */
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
	 * Returns false on any exception, including connect or read timeouts of 5 s and 15 s and the
	 * IOException HttpURLConnection raises for error status codes; the target file is deleted then
	 * if it had been opened.
	 */
	public static boolean downloadBitmap(String url, String path) {
		HttpURLConnection connection = null;
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		boolean result = true;
		File file = null;
		try {

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(15000);
			connection.setDoInput(true);
			inputStream = new BufferedInputStream(connection.getInputStream());
			file = new File(path);
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			int b;
			byte[] buffer = new byte[1024];
			while ((b = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, b);
				// Each chunk of up to 1024 bytes is written through to the file as it arrives
				// rather than held in the buffer until close.
				outputStream.flush();
			}
		} catch (Exception ex) {
			if (file != null) {
				file.delete();
			}
			ex.printStackTrace();
			LogTool.i("ExitGameEngine", ex.toString());
			result = false;
		} finally {
			// Close failures are swallowed and do not change the result.
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}

				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException ex) {

			}
		}

		return result;
	}
}
