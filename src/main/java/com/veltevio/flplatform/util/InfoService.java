package com.veltevio.flplatform.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process memory facts reported to native code.
 */
public class InfoService {

	private static final long REFRESH_MILLIS = 1000;

	/**
	 * The "VmRSS" line of /proc/self/status (for example "VmRSS:  123456 kB"), read when this class
	 * loads and again every REFRESH_MILLIS; null when it could not be read.
	 */
	public static volatile String _rssString = readVmRss();

	static {
		// A daemon timer does not keep the process alive; the first refresh waits one second,
		// since loading already read once.
		new Timer("InfoService", true).schedule(new TimerTask() {
			@Override
			public void run() {
				_rssString = readVmRss();
			}
		}, REFRESH_MILLIS, REFRESH_MILLIS);
	}

	private static String readVmRss() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/self/status"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the first VmRSS line is used.
				if (line.startsWith("VmRSS")) {
					return line.trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// nothing left to do
				}
			}
		}
		// Also reached when the file has no VmRSS line.
		return null;
	}
}
