/*
 * Forwards to AfkUtil.toast, so AfkUtil.init must have run first.
 */
package com.veltevio.flplatform.util;

public class ToastGlobeUtil {
	public static void toastString(String content){
		AfkUtil.toast(content);
	}
}
