/*
 * Posts an auto-cancelling notification with default sound, vibration and lights. Its icon is the
 * drawable looked up by name, and its title is the app-name string. Tapping it opens a fixed
 * activity class in this app's package. The alarm id is used as the notification id, so a later
 * call with the same id replaces the one shown.
 */
package com.veltevio.flplatform.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.veltevio.flplatform.R;

public class NotificationUtil {
	public static void showNotification(Context context,String msgContent,int alarmId)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(AfkUtil.getResourceId(context, "afk", "drawable"), msgContent,
        		System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;

       
        Intent intent = new Intent();
        String name = context.getResources().getString(R.string.afk_app_name);
        intent.setComponent(new ComponentName(context.getApplicationInfo().packageName,"com.veltevio.afk.FanRen"));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and each call updates it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.setLatestEventInfo(context,name, msgContent, pendingIntent); 
    	
        //发送通知
        notificationManager.notify(alarmId, notification);
	}
}
