package com.veltevio.flplatform.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.veltevio.flplatform.jnihelper.Config;

import java.sql.SQLDataException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Schedules repeating local notifications and keeps a database record of each one so it can be
 * cancelled later.
 */
public class LocalPushUtil{
	
	/**
	 * Initialize Local Push
	 * @param context
	 * @param timeZone unix timestamp in seconds, as String
	 * @param msgContent
	 * @param interval repeat interval in milliseconds
	 * @param msgId :It is used for registered flag to record the id of this push,if this id has registered,it will cancel the past registered ,and insert the new data
	 */
	public static void setAlarm(Context context,String timeZone,String msgContent,int interval,int msgId)
	{
		long totallyTimeZone; 
		int alarmId;
		Intent intent;
		PendingIntent sender;
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		DBControler dbControler = DBControler.getInstance();
		
		Calendar calendar = Calendar.getInstance();
			// timeZone is in seconds, for example "1700000000" becomes 1700000000000 ms.
			calendar.setTimeInMillis(Long.parseLong(timeZone)*1000);
			totallyTimeZone = calendar.getTimeInMillis();
		if(msgId!=-1)
		{
			alarmId = msgId;	
			// Reuses the caller's id; earlier alarms with that id are cancelled and their records
			// removed before the new one is added.
			List<Map<String, String>> hasSetMsgIdArry = dbControler.getAlarmRecordById(alarmId);
			for(int i=0;i<hasSetMsgIdArry.size();i++)
			{
				String msgContentTemp = hasSetMsgIdArry.get(i).get("msgContent");
				LogUtil.log("找到已经注册相同id的记录:"+msgContentTemp+","+hasSetMsgIdArry.get(i).get("timeZone"));
				intent = new Intent(context, GlobeReceiver.class);
				intent.setAction(Config.ACTION_PUSH_ALARM);
				intent.putExtra("msgContent", msgContentTemp);
				intent.putExtra("alarmId", alarmId);
				// The request code and the intent must match the registered alarm for cancel to
				// find the same PendingIntent.
				sender = PendingIntent.getBroadcast(context, alarmId, intent,0);
				manager.cancel(sender);
				
				// remove recode from DB
				dbControler.removeAlarmRecordById(alarmId);
			}
		}else{
			// With no id given, the start time in seconds serves as the id, so two alarms at the
			// same second share one id.
			alarmId = (int) (totallyTimeZone / 1000); // use unix time stamp as record_id
		}
		
		intent = new Intent(context, GlobeReceiver.class);
		intent.setAction(Config.ACTION_PUSH_ALARM);
		intent.putExtra("msgContent", msgContent);
		intent.putExtra("alarmId", alarmId);
		
		try {
			
			/* 
			 * record local push data to DB 
			 * if no need to record local push data,then remove this part.
			 * */ 
			dbControler.addAlarmRecord(Integer.toString(alarmId), msgContent, Integer.toString((int) (totallyTimeZone / 1000)), false);

			// FLAG_UPDATE_CURRENT replaces the extras of any pending alarm with this id.
			sender = PendingIntent.getBroadcast(context, alarmId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			LogUtil.log("has set! content="+msgContent+",totallyTimeZone="+totallyTimeZone+",interval="+interval+",alarmId="+alarmId);
			// The alarm is set only when the database insert succeeds.
			manager.setRepeating(AlarmManager.RTC_WAKEUP, totallyTimeZone
					,interval, sender);
		} catch (SQLDataException e) {
			LogUtil.log("insert db alarm record failed!");
			e.printStackTrace();
		}

	}
	
	public static void removeAllAlarm(Context context)
	{
		// Cancels the alarm of every stored record, then clears the table; alarms that have no
		// record stay scheduled.
		DBControler dbControler = new DBControler(context);
				
		// query all records from db
		List<Map<String, String>> list = dbControler.queryAllAlarmRecord();
		PendingIntent sender;
		for(int i=0;i<list.size();i++)
		{
			int alarmId = Integer.parseInt(list.get(i).get("alarmId"));
			String msgContent = list.get(i).get("msgContent");
			
			Intent intent = new Intent(context, GlobeReceiver.class);
			intent.setAction(Config.ACTION_PUSH_ALARM);
			intent.putExtra("msgContent", msgContent);
			intent.putExtra("alarmId", alarmId);
			sender = PendingIntent.getBroadcast(context, alarmId, intent, 0);
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(sender);
		}
		dbControler.removeAllAlarmRecord();
		LogUtil.log("removeAllAlarmRecord");
	}
}
