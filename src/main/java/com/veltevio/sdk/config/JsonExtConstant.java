/*
 * Groups the string keys used in SDK JSON data into three nested holders for login results, common
 * third-party SDK parameters and payment parameters. The classes hold only constants, so changing
 * a value changes the key written or read wherever that constant is used.
 */
package com.veltevio.sdk.config;

public class JsonExtConstant { 

    /**
     * 登录相关的参数key.
     */
    public static class LoginKey { 
    	public static final String ACCESS_TOKEN = "access_token";//返回的授权码
    	public static final String REFRESH_TOKEN = "refresh_token";//返回的刷新码
    	public static final String LOGIN_TIME = "login_time";//登录时间
    	public static final String EXPIRES_IN = "expires_in";//access_token过期时间
    	public static final String ACCOUNT_SIGN = "accountSign";//第三方SDK接入时，sign
    } 

    /**
     * 第三方SDK通用参数key.
     */
    public static class CommonKey { 
        /**
         * Key strings do not always follow the constant names: THIRD_SDK_USER_ID is stored under
         * "third_uin" and THIRD_SDK_USER_NAME under "third_username", not with the 3rd_ prefix.
         */
        public static final String THIRD_SDK_APP_KEY = "3rd_app_key";// 国盘发布版的密钥
        public static final String THIRD_SDK_APP_ID = "3rd_app_id";// 国盘发布版的id
        public static final String THIRD_SDK_PLATFORM = "3rd_platform";// 第三方国盘渠道
        public static final String THIRD_SDK_USER_ID = "third_uin";// 调用第三方sdk是获得的用户id
        public static final String THIRD_SDK_USER_NAME = "third_username";// 调用第三方sdk是获得的用户姓名
    } 

    /**
     * 支付时需要传递的参数信息.
     */
    public static class PayKey{
    	public static final String GAME_NAME = "game_name";//游戏名字
        public static final String CREATE_TIME = "create_time";
        public static final String ORDER_JSON = "order_json";
        public static final String ORDER_SIGN = "order_sign";
        /**
         * ORDER_SIGN_TYPE uses the shorter key "sign_type", with no order_ prefix.
         */
        public static final String ORDER_SIGN_TYPE = "sign_type";
        public static final String EXTRA = "extra";
        public static final String PAY_RATE = "pay_rate";//充值比例
        public static final String PAY_TOKEN = "pay_token";
        public static final String PAY_APP_KEY = "pay_app_key"; //国盘发布版的 key
        public static final String PAY_APP_ID = "pay_app_id";//国盘发布版的 appid
    }
}
