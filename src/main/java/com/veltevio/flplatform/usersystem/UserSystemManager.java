/*
 * Routes game requests to one UserSystemBase built by UserSystemFactory, and runs most of them on
 * the thread of a shared Handler. load must run first: it records the activity, sets debug
 * logging, and creates and initializes the user system. The static go*, update and extraAPI
 * methods pack their arguments into a Bundle and post a message whose what is a USAction ordinal.
 * handleMessage maps that number back and calls the matching user-system method. hasUserCenter,
 * isAnySDK and getExtraInfo instead call the user system directly on the caller's thread.
 */
package com.veltevio.flplatform.usersystem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltevio.flplatform.util.LogUtil;

import org.json.JSONException;

public class UserSystemManager extends Handler implements UserSystemConfig {
	
	private static UserSystemManager sManager = null;
	
	protected static String mChannelID = "";
	protected static Activity mActivity = null;
	protected static ItemInfo mItemInfo = null;
	protected static UserSystemBase mUserSystem = null;
	protected static USPayType mUSPayType = USPayType.kPayTypeDefault;

	public static UserSystemManager sharedInstance()
	{
		// The instance is created lazily without locking. The no-argument Handler constructor
		// binds it to the Looper of whichever thread first calls this, and every queued action is
		// handled on that thread.
		if (sManager == null) {
			sManager = new UserSystemManager();
		}
		return sManager;
	}
	
	public static UserSystemBase getUserSystem(){
		return mUserSystem;
	}
	
	/**
	 * The statics are set in order: the activity and debug flag come first, so the factory-built
	 * user system gets the activity before its agent config and SDK init run. Any exception from
	 * creation or init propagates to the caller.
	 */
	public void load(Activity activity,boolean isDebug)throws Exception
	{
		mActivity = activity;
		LogUtil.isDebug = isDebug;
		mUserSystem = UserSystemFactory.create();
		mUserSystem.setActivity(mActivity);
		mUserSystem.onSetAgentConfig();
		mUserSystem.initSDK();
	}
	
	protected static void invokeMainThreadMethod(USAction interfaceID, Bundle params) {
		Message msg = UserSystemManager.sharedInstance().obtainMessage();
		// The action is encoded as its ordinal so handleMessage can index USAction.values().
		// params may be null for actions whose case reads no bundle.
		msg.what = interfaceID.ordinal();
		msg.obj = params;
		UserSystemManager.sharedInstance().sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		USAction methodID = USAction.values()[msg.what];
		Bundle content = (Bundle) msg.obj;
		
		// Any exception from the user system, including a failed item parse, is printed and
		// swallowed, so the game gets no error back from this path.
		try {
			switch(methodID) 
			{
			    
			    case kActionLogin:
			    	mUserSystem.onGoLogin();
			    	break;
			    case kActionOpenUserCenter:
			    	mUserSystem.openUserCenter();
			    	break;
			    case kActionUpdate:	
			    	{
				    	String address = content.getString(KEY_UPDATE_ADDRESS);
				    	mUserSystem.update(address);
			    	}
			        break;
			    case kActionPurchase:
			    	// Each purchase message carries its own item JSON, so a second goPurchase
			    	// before this runs does not replace it.
			    	mUserSystem.onGoPurchase(ItemInfo.parse(content.getString(KEY_PURCHASE_INFO)));
			    	break;
			    case kActionExtraApi:
			    	{
			    		String json = content.getString(KEY_EXTRA_JSON_INFO);
			    		mUserSystem.extraAPI(json);
			    	}
			    	break;
			    case kActionSwitchUser://切换账户
					mUserSystem.onGoSwitchUser();
					break;
			    case kActionExitGame://退出游戏
			    	mUserSystem.onExitGame();
			    	break;
			    case KActionGetExtraInfo://获取额外信息
			    	mUserSystem.getExtraInfo();
			    	break;
			    case kActionLogout:
			    	mUserSystem.onGoLogout();
					break;
			    default:
			    	LogUtil.logE("unsupported method: " + methodID.name());
			        break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
public static void goLogin()
{
	UserSystemManager.invokeMainThreadMethod(USAction.kActionLogin, null);
}

public static void goLogout()
{
	UserSystemManager.invokeMainThreadMethod(USAction.kActionLogout, null);
}

	public static boolean hasUserCenter()
	{
		// Returns false before load has created the user system.
		return (mUserSystem != null) ? mUserSystem.hasUserCenter() : false;
	}
	public static boolean isAnySDK()
	{
		return (mUserSystem != null) ? mUserSystem.isAnySDK() : false;
	}
	
	public static void openUserCenter()
	{
		UserSystemManager.invokeMainThreadMethod(USAction.kActionOpenUserCenter, null);
	}
	
	public static void update(String updateAddress)
	{
		Bundle bundle = new Bundle();
		bundle.putString(KEY_UPDATE_ADDRESS, updateAddress);
		UserSystemManager.invokeMainThreadMethod(USAction.kActionUpdate, bundle);
	}
	
	public static  void goPurchase(String productJson)
	{
		
		try {
			// Parsed here so that an unreadable item fails at once; the purchase message carries
			// the item JSON in its bundle.
			mItemInfo = new ItemInfo();
			mItemInfo = ItemInfo.parse(productJson);
            
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PURCHASE_INFO, productJson);
            UserSystemManager.invokeMainThreadMethod(USAction.kActionPurchase, bundle);
            
		} catch (JSONException e) {
			e.printStackTrace();
			// The game waits for a purchase result, so an item it cannot read is reported failed.
			UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, "{\"" + KEY_PAY_RESULT + "\":" + USPayResult.FAILED + "}");
		}
	}
	
	public static  void extraAPI(String jsonStr)
	{
		Bundle bundle = new Bundle();
		bundle.putString(KEY_EXTRA_JSON_INFO,jsonStr);
		UserSystemManager.invokeMainThreadMethod(USAction.kActionExtraApi, bundle);
	}
	
	public static void goSwitchUser()
	{
		// The bundle is empty, and the handler ignores it for this action.
		Bundle bundle = new Bundle();
		UserSystemManager.invokeMainThreadMethod(USAction.kActionSwitchUser, bundle);
	}
	public static void exitGame()
	{
		Bundle bundle = new Bundle();
		UserSystemManager.invokeMainThreadMethod(USAction.kActionExitGame,bundle);
	}
	
	public static String getExtraInfo(){
		// Unlike hasUserCenter, this has no null check, so load must have run first. It also runs
		// synchronously on the caller's thread rather than through the handler.
		return mUserSystem.getExtraInfo();
	}
}
