/*
 * Sends login, order and update-check requests to the partner server. Each public method wraps its
 * payload in a function object carrying a cmd code. constructRequest then adds device and product
 * info and encodes the whole object as UTF-8 JSON. The shared AsyncNetRunner posts it to a URL
 * built from Urls plus an app id or key. Every callback reports a non-null response as
 * onSuccess(0, text) and a null one as onFailure(0, null), so callers cannot tell failures apart
 * by code.
 */
package com.veltevio.sdk.https;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.https.base.AsyncNetRunner;
import com.veltevio.sdk.https.base.IHttpRequestListener;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.util.NetWorkUtils;
import com.veltevio.sdk.util.PhoneInfoHelper;

import org.json.JSONObject;

public class GPServerRequest {

	/**
	 * Values written to function.cmd; the two pay methods both send CMD_3RD_ORDER and differ only
	 * in their URL.
	 */
	private static final int CMD_3RD_LOGIN = 1001;// 第三方平台登陆
	private static final int CMD_CHECK_UPDATE = 1003;// 检查更新 
	private static final int CMD_3RD_ORDER = 1004; //第三方订单
	
	/**
	 * Returns {"deviceInfo":{...},"productInfo":{...},"function":functionInfo} as UTF-8 bytes; if
	 * building or encoding throws, the trace is printed and an empty array is returned, so the
	 * request still goes out with no body.
	 */
	private static byte[] constructRequest(Context context, JSONObject functionInfo) { 
		byte[] bodyStr = "".getBytes();
		try { 
			JSONObject requestJson = new JSONObject();

			JSONObject deviceJson = new JSONObject();
			deviceJson.put("os", "android");
			deviceJson.put("sys_ver_name", PhoneInfoHelper.getSysVerName());
			deviceJson.put("sys_ver_code", PhoneInfoHelper.getSysVerCode());
			deviceJson.put("imei", PhoneInfoHelper.getImei(context));
			deviceJson.put("imsi", PhoneInfoHelper.getImsi(context));
			deviceJson.put("net_type", NetWorkUtils.GetNetworkType(context));

			JSONObject productJson = new JSONObject();
			productJson.put("product", "sdk");
			productJson.put("channel", Config.GP_CHANNEL_ID);
			// Example: version 3.0.0 gives product_version "sdk_3.0.0".
			productJson.put("product_version", "sdk_" + CheckList.GUOPAN_SDK_VERSION);

			requestJson.put("deviceInfo", deviceJson);
			requestJson.put("productInfo", productJson);

			requestJson.put("function", functionInfo);

			if (CheckList.isLogOpen) {
				Log.i("IBridgeApi", "request json str:\n" + requestJson.toString());
			}

			bodyStr = requestJson.toString().getBytes("utf-8");
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return bodyStr;
	}

	public static void loginSimulationRequest(Context context, byte[] userInfoJsonObject, final IProtoRequestListener listener) throws Exception {
		// The input bytes are decoded with the platform default charset and must form a JSON
		// object; a parse error propagates to the caller before any request is sent.
		JSONObject userInfoJson = new JSONObject(new String(userInfoJsonObject));
		JSONObject functionInfo = new JSONObject();
		functionInfo.put("cmd", CMD_3RD_LOGIN);
		functionInfo.put("3rd_login_req", userInfoJson);
		if (CheckList.isLogOpen)
		Log.i("IBridgeApi", "模拟登陆地址为"+Urls.THIRD_LOGIN_URL + Config.CP_APP_ID);

		// The app id is appended straight after the base: the production base ending in
		// /thirdlogin/ becomes /thirdlogin/<CP_APP_ID>, while the test base ends in ?appid= so the
		// id becomes a query value.
		AsyncNetRunner.getInstance().request(Urls.THIRD_LOGIN_URL+Config.CP_APP_ID,
				constructRequest(context, functionInfo),
		                new IHttpRequestListener() {

			                @Override 
			                public void onComplete(byte[] response) {
				                // A null response counts as failure; response bytes are decoded
				                // with the platform default charset.
				                if (response != null) {
					                listener.onSuccess(0, new String(response));
				                } else {
					                listener.onFailure(0, null);
				                }
			                }
		                }, Config.CP_APP_KEY);
		
	}

	/**
	 * 处理支付订单
	 */
	public static void paySimulationRequest(Context context,
			byte[] partnerOrderObject, final IProtoRequestListener listener) throws Exception {
		JSONObject partnerOrderJson = new JSONObject(new String(partnerOrderObject));
		JSONObject functionInfo = new JSONObject();
		functionInfo.put("cmd", CMD_3RD_ORDER);
		functionInfo.put("partner_order_req", partnerOrderJson);
		if (CheckList.isLogOpen)
		Log.i("IBridgeApi", "模拟支付地址为"+Urls.THIRD_PAY_URL + Config.CP_APP_ID);
		AsyncNetRunner.getInstance().request(Urls.THIRD_PAY_URL+Config.CP_APP_ID,
				constructRequest(context, functionInfo),
		                new IHttpRequestListener() {
			                @Override 
			                public void onComplete(byte[] response) {
				                if (response != null) {
					                listener.onSuccess(0, new String(response));
				                } else {
					                listener.onFailure(0, null);
				                }
			                }
		                }, Config.CP_APP_KEY);
		
	}

	/**
	 * 处理应用宝支付订单
	 */
	public static void payYSDK(Context context, byte[] partnerOrderObject, final IProtoRequestListener listener) throws Exception {
		JSONObject partnerOrderJson = new JSONObject(new String(partnerOrderObject));
		JSONObject functionInfo = new JSONObject();
		functionInfo.put("cmd", CMD_3RD_ORDER);
		functionInfo.put("partner_order_req", partnerOrderJson);
		if (CheckList.isLogOpen) {
			Log.i("IBridgeApi", "通知支付完成地址为" + Urls.YSDK_PAY_URL + Config.CP_APP_ID);
		}
		// Same body as paySimulationRequest, but posted to YSDK_PAY_URL, which setIsTestMode never
		// changes.
		AsyncNetRunner.getInstance().request(Urls.YSDK_PAY_URL+Config.CP_APP_ID,
				constructRequest(context, functionInfo),
		                new IHttpRequestListener() {
			                @Override 
			                public void onComplete(byte[] response) {
				                if (response != null) {
					                listener.onSuccess(0, new String(response));
				                } else {
					                listener.onFailure(0, null);
				                }
			                }
		                }, Config.CP_APP_KEY);
	}

	/**
	 * 检查更新请求
	 */
	public static void checkUpdateRequest(Context context, String GPAppID, String GPAppKey, String gameVersion,IProtoRequestListener listener) { 
		// Key comes before id here, e.g. key k1 and id 42 give <update base>k1_42.
		String url = Urls.THIRD_CHECK_UPDATE_URL + GPAppKey + "_" + GPAppID;
		if (CheckList.isLogOpen)
			Log.i("IBridgeApi", "GP third sdk checkUpdateRequest:" + url + "\n");

		if (CheckList.isLogOpen) { 
			Log.i("IBridgeApi", "> update: appid:" + GPAppID + ", pid:"
			        + GPAppKey + ", version:" + gameVersion);
		}

		// Unlike the other methods, an exception here is caught and printed instead of being
		// thrown to the caller.
		try { 
			JSONObject updateReq = new JSONObject();
			updateReq.put("appid", GPAppID);
			updateReq.put("partner_id", GPAppKey);
			updateReq.put("game_version", gameVersion);
			JSONObject functionInfo = new JSONObject();
			functionInfo.put("cmd", CMD_CHECK_UPDATE);
			functionInfo.put("update_req", updateReq);

			// Config.CP_APP_KEY is passed to the runner; the GPAppKey argument only goes into the
			// URL and the body.
			AsyncNetRunner.getInstance().request(url, constructRequest(context, functionInfo), 
			        new IHttpRequestListener() {

				        @Override 
				        public void onComplete(byte[] response) {
					        if (response != null) {
						        listener.onSuccess(0, new String(response));
					        } else {
						        listener.onFailure(0, null);
					        }
				        }
			        }, Config.CP_APP_KEY);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
}
