/*
 * Holds the partner server endpoint bases as mutable statics; callers append an app id or key to
 * them, and setIsTestMode switches the login and pay bases between test and production hosts.
 */
package com.veltevio.sdk.config;

/**
 * 接口
 */
public class Urls {
    //普通第三方渠道登录接口
    public static String THIRD_LOGIN_URL = "http://partner.sdk.example/gamesdk/thirdlogin/";
    
    //支付接口
    public static String THIRD_PAY_URL = "http://partner.sdk.example/gamesdk/partnerOrder/";
    
    //检查更新接口
    public static String THIRD_CHECK_UPDATE_URL = "http://partner.sdk.example/gamesdk/appUpdate/";

    //应用宝支付接口
    public static String YSDK_PAY_URL = "http://partner.sdk.example/gamesdk/partnerYsdk/";

    /**
     * @param isTestMode:是否为测试模式.true表示测试，false表示正式
     *            作用：区分测试地址和正式地址
     */
    public static void setIsTestMode(boolean isTestMode) {
        // Only the login and pay URLs are switched; the update-check and YSDK URLs keep their
        // production values in both modes.
        if (isTestMode) {//测试环境的域名
            THIRD_LOGIN_URL = "http://test.partner.sdk.example/api2/thirdLogin.php?appid=";
            THIRD_PAY_URL = "http://test.partner.sdk.example/gamesdk/partnerOrder/";
        } else {//正式环境的域名
            THIRD_LOGIN_URL = "http://partner.sdk.example/gamesdk/thirdlogin/";
            THIRD_PAY_URL = "http://partner.sdk.example/gamesdk/partnerOrder/";
        }
    }

}
