/*
 * Game activity that loads two native libraries when the class loads, then starts the user-system
 * SDK once the base activity is set up.
 */
package com.veltevio.afk;

import android.os.Bundle;
import android.util.Log;

import com.veltevio.flplatform.activitiy.BaseActivity;
import com.veltevio.flplatform.usersystem.UserSystemManager;

/**
 * 此类不可更改包名
 * 
 */

public class FanRen extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("cocos2d-x debug","fanrenoncreate");
		super.onCreate(savedInstanceState);
		try {
			//sdk初始化
			UserSystemManager.sharedInstance().load(this,false);
		} catch (Exception e) {
			// A failure to load the SDK is only printed, so the activity stays open without it.
			e.printStackTrace();
		}
	}

	static {
		System.loadLibrary("crash_reporter");
		System.loadLibrary("afk");
	}
}
