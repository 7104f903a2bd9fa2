/*
 * Holds one purchase order's item, price, role, server and callback details, read from JSON whose
 * keys come from UserSystemConfig. Both parse overloads need every key present: a missing key, or
 * a value getInt can't coerce to int, throws JSONException and no ItemInfo is returned.
 */
package com.veltevio.flplatform.usersystem;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfo implements UserSystemConfig
{
	public String itemId;

	public String itemName;

	public  String itemDesc;//道具描述

	public  int itemPrice;//道具价格

	public  int itemOriginPrice;//道具原始价格

	public  String orderId;//代理订单id

	public  int count;

	public  int payType;//支付类型

	public  String serverId;//服务器id

	public  String userId;//用户id

	public  String roleID;//角色id

	public  String roleName;//角色名称

	public  int roleLevel;//角色等级

	public  String zoneID;//角色分区id

	public  String token;//校验token

	public  String reserved;//透传信息

	public   String notifyUrl;//回调地址

	public    String serverName;//服务器名称


	/**
	 * Malformed JSON text throws in the JSONObject constructor before any field is read.
	 */
	public static  ItemInfo parse(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		return parse(json);
	}

	public static ItemInfo parse(JSONObject json) throws JSONException {
		ItemInfo info = new ItemInfo();

		info.itemId = json.getString(KEY_ITEM_ID);

		info.itemName=json.getString(KEY_ITEM_NAME);

		info.itemDesc=json.getString(KEY_ITEM_DESC);

		// getInt coerces numbers and numeric strings, so 600, 600.7 and "600" all give 600.
		// getString turns non-string values into text, so the number 1001 becomes "1001".
		info.itemPrice=json.getInt(KEY_ITEM_PRICE);

		info.itemOriginPrice=json.getInt(KEY_ITEM_ORIGIN_PRICE);

		info.orderId=json.getString(KEY_ORDER_ID);

		info.count=json.getInt(KEY_COUNT);

		info.payType=json.getInt(KEY_PAY_TYPE);

		info.serverId=json.getString(KEY_SERVER_ID);

		info.userId=json.getString(KEY_USER_ID);

		info.roleID=json.getString(KEY_ROLE_ID);

		info.roleName=json.getString(KEY_ROLE_NAME);

		info.roleLevel=json.getInt(KEY_ROLE_LEVEL);

		info.zoneID=json.getString(KEY_ZONE_ID);

		info.token=json.getString(KEY_TOKEN);

		info.reserved=json.getString(KEY_RESERVED);

		info.notifyUrl=json.getString(KEY_NOTIFY_URL);

		info.serverName=json.getString(KEY_SERVER_NAME);


		return info;
	}
	
}
