package com.veltevio.sdk.config;

/**
 * The CP's ids: ThirdSDKSplashActivity sets them from the manifest's gp_cp_appid and gp_cp_appkey.
 */
public class Config {
    /**
     * Public mutable statics; the last value written is the one every reader sees.
     */
    public static String CP_APP_ID = "";
    public static String CP_APP_KEY = "";
    // 渠道id
    public static String GP_CHANNEL_ID = "";
}
