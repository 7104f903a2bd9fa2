/*
 * Connects the game's generic user-system hooks to the SDK. Init passes the app id, key and
 * LoginListener. Login waits for isInit, which that listener sets. Logout and switch-user end any
 * SDK session and notify the native layer. extraAPI reports role data, and purchases build a
 * payment request answered through PayListener. Every SDK call uses mActivity from the base class,
 * so it must be set before these hooks run.
 */
package com.veltevio.afk.usersystem;

import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.FlamingoUtilHelper;
import com.veltevio.flplatform.usersystem.ItemInfo;
import com.veltevio.flplatform.usersystem.UserSystemBase;
import com.veltevio.flplatform.usersystem.UserSystemCallback;
import com.veltevio.flplatform.usersystem.UserSystemConfig;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.flplatform.util.ToastGlobeUtil;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystem extends UserSystemBase {
    /**
     * Only LoginListener sets this, and only when init returns code 0. It starts false, so every
     * login click before that retries init.
     */
    public static boolean isInit = false;
    
    /**
     * Result arrives asynchronously in LoginListener.onInitFinish.
     */
    @Override
    public void initSDK() {
        //初始化,强制进行。
        GPApiFactory.getGPApi().initSdk(mActivity, AgentConfig.APP_ID,AgentConfig.APP_KEY,LoginListener.getInstance(mActivity));
    }

    @Override
    public void onSetAgentConfig() {
        // The sub-agent code comes from the SDK's channel name at run time, not from a constant.
        Config.AGENT_CODE = AgentConfig.AGENT_CODE;
        //获取SUB_AGENT_CODE
        Config.SUB_AGENT_CODE = GPApiFactory.getGPApi().getChannelName();
        LogUtil.log("xxzs" + " onSetAgentConfig SUB_AGENT_CODE:" + Config.SUB_AGENT_CODE);
    }


    @Override
    public void onGoLogin() {
        super.onGoLogin();
        // When init has not succeeded, this click only retries init and does not log in, so the
        // player must tap again. When init has succeeded, any live session is logged out first, so
        // each login starts fresh.
        if (isInit) {//after initsdk init
            // 此方法在每次点击登陆按钮时实时调用
            if(GPApiFactory.getGPApi().isLogin()){
            	GPApiFactory.getGPApi().logout();
            }
            GPApiFactory.getGPApi().login(mActivity,LoginListener.getInstance(mActivity));
        } else {
            LogUtil.log("xxzs" + " initSDK Fail！");
            initSDK();
        }
    }

    @Override
    public void onGoLogout() {
    	if(GPApiFactory.getGPApi().isLogin()){
        	GPApiFactory.getGPApi().logout();
        }		
    	// Native code is told of the logout, with switch type 0, before the base class runs its
    	// own logout handling.
    	JSONObject json = new JSONObject();
    	try{
    		json.put(KEY_SWITCHUSER_TYPE, 0);
    		UserSystemCallback.getInstance().nativeCallback(USAction.kActionLogout, json.toString());
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
        super.onGoLogout();
    }

    /**
     * 切换用户
     */
    @Override
    public void onGoSwitchUser(){

    	if(GPApiFactory.getGPApi().isLogin()){
        	GPApiFactory.getGPApi().logout();
        }
    	JSONObject json = new JSONObject();
    	try{
    		json.put(KEY_SWITCHUSER_TYPE, 0);
    		// The switch is reported to native code before the new login starts. The toast below
    		// is shown at once, whether or not the later login succeeds.
    		UserSystemCallback.getInstance().nativeCallback(USAction.kActionSwitchUser, json.toString());
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    	onGoLogin();
    	ToastGlobeUtil.toastString("切换帐号成功");
    }
    
    @Override
    public void openUserCenter(){

    }

    @Override
    public boolean hasUserCenter() {
        return super.hasUserCenter();
    }

    @Override
    public void extraAPI(String jsonStr) {
        super.extraAPI(jsonStr);

        try {
            // getInt and getString throw when a key is missing or of the wrong type. That
            // exception is caught, and then nothing is uploaded.
            JSONObject jsonObject = new JSONObject(jsonStr);
            GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
            gpsdkPlayerInfo.mType = jsonObject.getInt(KEY_EXTRA_TYPE);
            gpsdkPlayerInfo.mGameLevel = jsonObject.getString(KEY_ROLE_LEVEL);
            gpsdkPlayerInfo.mPlayerId = jsonObject.getString(KEY_ROLE_ID);
            gpsdkPlayerInfo.mPlayerNickName = jsonObject.getString(KEY_ROLE_NAME);
            gpsdkPlayerInfo.mServerId = jsonObject.getString(KEY_SERVER_ID);
            gpsdkPlayerInfo.mServerName = jsonObject.getString(KEY_SERVER_NAME);

            LogUtil.log("上报的信息为:" + gpsdkPlayerInfo.mGameLevel + ";" + gpsdkPlayerInfo.mPlayerId + ";" + gpsdkPlayerInfo.mPlayerNickName + ";" + gpsdkPlayerInfo.mServerId + ";" + gpsdkPlayerInfo.mServerName);
            /**
             * 此接口是将用户的信息上报
             */
            GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, UploadListener.getInstance(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoPurchase(ItemInfo itemInfo) {
        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = itemInfo.itemName;
        payParam.mPaymentDes = itemInfo.itemName;
        // Rounds to two decimals, for example 6.005 becomes "6.00" or "6.01" by HALF_EVEN and is
        // parsed back; the separator is fixed to '.', since parseFloat throws on a locale's ','.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

        payParam.mItemPrice = Float.parseFloat(df.format(itemInfo.itemPrice));
        payParam.mItemOrigPrice =Float.parseFloat(df.format(itemInfo.itemOriginPrice));
        payParam.mItemId = itemInfo.itemId;
        payParam.mItemCount = itemInfo.count;
        payParam.mSerialNumber = itemInfo.orderId;
        // Joins user, role and server ids with underscores. For example, userId u1, role r2 and
        // server s3 give "u1_r2_s3".
        payParam.mReserved = itemInfo.userId + "_" + itemInfo.roleID + "_" + itemInfo.serverId;
        payParam.mPlayerId = itemInfo.roleID;
        payParam.mPlayerNickName = itemInfo.roleName;
        payParam.mServerId = itemInfo.serverId;
        payParam.mServerName = itemInfo.serverName;
        payParam.mCurrentActivity = mActivity;
        
        LogUtil.log("payParam.mItemPrice: "+payParam.mItemPrice);
        LogUtil.log("payParam.mReserved: "+payParam.mReserved);
        LogUtil.log("payParam.mItemId "+payParam.mItemId);
        LogUtil.log("payParam.mSerialNumber itemInfo.orderId "+payParam.mSerialNumber);
        LogUtil.log("payParam.mPlayerNickName "+payParam.mPlayerNickName);
        LogUtil.log("payParam.mServerId "+payParam.mServerId);
        LogUtil.log("payParam.mServerName "+payParam.mServerName);
        LogUtil.log("payParam.mPlayerId "+payParam.mPlayerId);
        //支付结果回调
        GPApiFactory.getGPApi().buy(payParam,PayListener.getInstance(mActivity));
        
    }

    @Override
    public boolean onExitGame() {
        LogUtil.logE("----------" + "  onExitGame");

        // Only result code 1 exits the game through JNI. Any other code leaves the game running.
        GPApiFactory.getGPApi().exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                switch (gpExitResult.mResultCode) {
                    case 1:
                        FlamingoUtilHelper.JNI_exitGame();
                        break;
                    default:
                        break;
                }
            }
        });
        // Returns true at once, before the SDK's exit result arrives.
        return true;
    }
}
