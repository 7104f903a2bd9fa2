/*
 * Receives broadcasts and handles only the push-alarm action. For that action it reads the alarm
 * id (0 if absent) and the message text from the intent extras, then shows a notification through
 * NotificationUtil, passing an empty string when the text is missing. Other actions are only
 * logged.
 */
package com.veltevio.flplatform.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltevio.flplatform.jnihelper.Config;

public class GlobeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//广播分类筛选。
		String fromAction = intent.getAction();
		LogUtil.log("GlobeReceiver onReceive fromAction="+fromAction);
		
		if(fromAction.equals(Config.ACTION_PUSH_ALARM))
		{
			int alarmId = intent.getIntExtra("alarmId", 0);
			String msgContent = intent.getStringExtra("msgContent");
			LogUtil.log("alarmId="+alarmId+",msgContent="+msgContent);
			createNotification(context,alarmId,msgContent);
		}
	}
	private void createNotification(Context context,int alarmId,String msgContent)
	{
		NotificationUtil.showNotification(context,msgContent == null ? "":msgContent,alarmId);
	}
}
