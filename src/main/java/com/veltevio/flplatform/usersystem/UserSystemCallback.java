/*
 * Lazily created singleton that hands user-system results back to native code. nativeCallback
 * posts a Runnable to the Cocos2dx GL thread, and there it calls the native callback that matches
 * the action. Actions without a case are only logged, and an exception from the native call is
 * printed, not rethrown.
 */
package com.veltevio.flplatform.usersystem;

import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;
import com.veltevio.flplatform.util.LogUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UserSystemCallback
{
	private static UserSystemCallback sInstance = null;

	public static UserSystemCallback getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new UserSystemCallback();
		}
		return sInstance;
	}

	public void nativeCallback(final UserSystemConfig.USAction interfaceType, final String message)
	{
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (interfaceType) {
						case kActionLogin:
							JNIDelegateProxy.loginCallback(message);
							break;
						case kActionSwitchUser:
							JNIDelegateProxy.logoutCallback(message);
							break;
						case kActionPurchase:
							JNIDelegateProxy.purchaseCallback(message);
							break;
						case kActionLogout:
							JNIDelegateProxy.logoutCallback(message);
							break;
						default:
							LogUtil.logE(" nativeCallback action no define");
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
