/*
 * Turns the SDK's payment result code into a plain success-or-failure value and sends it to the
 * native layer as JSON under the purchase action. A single shared instance is used, as with the
 * other listeners.
 */
package com.veltevio.afk.usersystem;

import android.app.Activity;

import com.veltevio.flplatform.usersystem.UserSystemCallback;
import com.veltevio.flplatform.usersystem.UserSystemConfig;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.IGPPayObsv;

import org.json.JSONException;
import org.json.JSONObject;

public class PayListener implements IGPPayObsv, UserSystemConfig {

    static PayListener sInstance = null;
    private static Activity mActivity = null;

    public static PayListener getInstance(Activity activity) {
        mActivity = activity;
        if (sInstance == null) {
            sInstance = new PayListener();
        }

        return sInstance;
    }

    @Override
    public void onPayFinish(GPPayResult payResult) {
    	LogUtil.log("onPayFinish mErrCode=" + payResult.mErrCode);
    	boolean isSucces = false;
    	// Codes 0, 3, 6 and 7 are reported as success. Every other code falls through to FAILED.
    	// For example, code 3 gives SUCCESS and code 1 gives FAILED.
    	switch (payResult.mErrCode) {
		case 0:
			isSucces = true;
			break;
		case 3:
			isSucces = true;
			break;
		case 6:
			isSucces = true;
			break;
		case 7:
			isSucces = true;
			break;
		default:
			break;
		}
    	
    	int result = USPayResult.FAILED;
    	if (isSucces) {
			result = USPayResult.SUCCESS;
		}
    	
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_PAY_RESULT, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The payload holds only the result value, with no order or item data.
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, object.toString());
    	
    }

}
