/*
 * Holds string constants used as SharedPreferences names and keys, intent extra keys, and an
 * action and a result name, so each is spelled in one place.
 */
package com.veltevio.sdk.util;

public class SPKey {

    /**
     * Takes its value from SPCenter.PREFERENCE_NAME so both refer to the same preferences name.
     */
    public static final String SP_NAME = SPCenter.PREFERENCE_NAME;

    public static final String INTENT_KEY_COMMON_DIALOG_MESSAGE = "INTENT_KEY_COMMON_DIALOG_MESSAGE";
    public static final String INTENT_KEY_COMMON_DIALOG_NEG_TEXT = "INTENT_KEY_COMMON_DIALOG_NEG_TEXT";
    public static final String INTENT_KEY_COMMON_DIALOG_POS_TEXT = "INTENT_KEY_COMMON_DIALOG_POS_TEXT";
    public static final String INTENT_KEY_COMMON_DIALOG_IS_SINGLE_BTN = "INTENT_KEY_COMMON_DIALOG_IS_SINGLE_BTN";

    // 豌豆荚后缀
    public static final String WDJ_GAME_VERSION_POSTFIX = "WDJ_GAME_VERSION_POSTFIX";

    // 渠道id
    public static final String SP_CHANNEL_ID = "SP_CHANNEL_ID";

    // 记录有新版本更新的信息
    public static final String SP_UPDATE = "SP_UPDATE";
    /**
     * The stored key is "SP_UPDATE_DOWNLOAD_ID", without the "KEY" that appears in the field name.
     */
    public static final String SP_UPDATE_KEY_DOWNLOAD_ID = "SP_UPDATE_DOWNLOAD_ID";

    // action
    public static final String GP_SDK_INIT_ACTION = "GP_SDK_INIT_ACTION";

    // result
    public static final String GP_SDK_INIT_RESULT = "GP_SDK_INIT_RESULT";
}
