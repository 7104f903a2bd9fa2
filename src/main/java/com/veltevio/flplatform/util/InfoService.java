package com.veltevio.flplatform.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Process memory facts reported to native code.
 */
public class InfoService {

	/**
	 * The "VmRSS" line of /proc/self/status (for example "VmRSS:  123456 kB"), read once when this
	 * class loads; null when it could not be read.
	 */
	public static String _rssString = readVmRss();

	private static String readVmRss() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/self/status"));
			String line;
			while ((line = reader.readLine()) != null) {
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
		return null;
	}
}
