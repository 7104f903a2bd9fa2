/*
 * Shared constants for the user-system layer: action, status and pay-type enums, plus the JSON key
 * names that ItemInfo reads and that pass to and from script code. Fields declared in an interface
 * are implicitly public static final, so every KEY_ here is a constant even where those modifiers
 * aren't written, and implementing classes such as ItemInfo use them unqualified.
 */
package com.veltevio.flplatform.usersystem;

public interface UserSystemConfig
{
	///////// 接口定义\参数定义///////////////

	public enum USAction
	{//////////跟native action保持一致，并且支持扩展////
		/**
		 * Appending new actions at the end leaves existing ordinals unchanged, so kActionLogout
		 * stays 10; inserting an action earlier shifts every ordinal after it.
		 */
		kActionLogin,
		kActionHasUserCenter,
		kActionOpenUserCenter,
		kActionUpdate,
		kActionGetPayType,
		kActionPurchase,
		kActionExtraApi,
		kActionSwitchUser,
		kActionExitGame,
		KActionGetExtraInfo,
		kActionLogout,
		////////////////////////////////////////////////
	}

	public enum USStatusCode
	{///////统一定义错误码////////////////
		kStatusSuccess,
		kStatusFail,//失败
		kStatusCancel,//取消
		kStatusNotInit,//未初始化
	}

	public enum USPayType
	{/////////统一支付类型/////////////////
		/**
		 * As long as new pay types are added above it, kPayTypeMaxCount's ordinal equals the
		 * number of real types, which is 1 here.
		 */
		kPayTypeDefault,

		kPayTypeMaxCount

		/////////////////////////////////////
	}

	/**
	 * Plain int result codes, with 0 for success and negative values for failure and cancel.
	 */
	static class USPayResult
	{
		public static int SUCCESS = 0;
		public static int FAILED = -1;
		public static int CANCELED = -2;
	}

    // 游戏公共信息
    static String KEY_PLATFORM="platform"; // 所属平台
    static String KEY_AGENT_CODE="agentCode";  // 代理商编号
    static String KEY_SUB_AGENT_CODE="subAgentCode";  // 子代理商编号

	///// keys on java and lua////////
    //lua透传信息
    static String KEY_INVOKE_LOG_INFO= "invokeloginfo";
    //规定外部属性接口
	public final static String KEY_APP_PARAMS = "appparams";
    
    //login
    static String KEY_LOGIN_USER_NAME= "username";
    static String KEY_LOGIN_SUID= "suid";
    static String KEY_LOGIN_VERIFY_TOKEN="verifyToken";
    static String KEY_CUSTOM_INFO = "custominfo";
    
    /**
     * ItemInfo.parse reads this key together with the item, order, role, token, notify and
     * server-name keys below, and requires all of them.
     */
    static String KEY_RESERVED = "reserved";
	static String KEY_SERVER_ID = "serverId";

	static String KEY_USER_ID = "userId";
	static String KEY_ITEM_INFO = "iteminfo";
	static String KEY_ITEM_ID = "itemId";
	static String KEY_ITEM_NAME = "itemName";
	static String KEY_ITEM_DESC = "itemDesc";//道具描述
	static String KEY_ITEM_PRICE = "itemPrice";//道具价格
	static String KEY_ITEM_ORIGIN_PRICE = "itemOriginPrice";//道具原始价格
	static String KEY_ORDER_ID = "orderId";//代理订单id
	static String KEY_COUNT = "count";
	static String KEY_PAY_TYPE = "payType";//支付类型

    static String KEY_ROLE_ID = "roleID";
    static String KEY_ROLE_NAME = "roleName";
    static String KEY_ROLE_LEVEL = "roleLevel";
    static String KEY_ZONE_ID = "zoneID";

    //  notify
    static String KEY_TOKEN = "token";
    static String KEY_NOTIFY_URL="notifyUrl";//回调地址
    static String KEY_SERVER_NAME = "serverName";//服务器名称

    // 用户中心
    static String KEY_SHOWTOOL_INFO="showtoolinfo";

    static String KEY_EXTRA_TYPE="extraType";//extra api class define!
    static String KEY_EXTRA_JSON_INFO="extrajsoninfo";
    static String KEY_CUSTOM_JSON="customjson";

	static String KEY_UPDATE_ADDRESS="updateaddress";
	static String KEY_SWITCHUSER_TYPE="type";

    //////////buy result////////////////
    static String KEY_PAY_RESULT="payResult";//支付结果
    static String KEY_PURCHASE_INFO = "purchaseinfo";
    /////////////////////////////////////
    
    ////// defines ////////////
	public final static String KEY_DEBUG_MODE="debug";
    ///////////////////////////////////
}
