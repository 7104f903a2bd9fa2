/*
 * Holds the channel agent code and the app id and key that UserSystem passes to the SDK.
 */
package com.veltevio.afk.usersystem;

/**
 * 此类及其成员变量不可更改正确命名
 * 
 * AGENT_CODE、APP_ID、APP_KEY、SUB_AGENT_CODE等，需要根据渠道实际情况而定
 */

public class AgentConfig {
    public static final String AGENT_CODE = "guopan2";

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

}
