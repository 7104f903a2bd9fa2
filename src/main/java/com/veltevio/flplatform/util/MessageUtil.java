/*
 * Builds Messages from a handler's pool with what set and, optionally, a Bundle as obj; the caller
 * must still send them.
 */
package com.veltevio.flplatform.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageUtil {
	public static Message makeMessage(Handler handler, int msgNo) {
		Message msg = handler.obtainMessage();
		msg.what = msgNo;
		return msg;
	}
	
	public static Message makeMessage(Handler handler, int msgNo, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.what = msgNo;
		msg.obj = bundle;
		return msg;
	}
}
