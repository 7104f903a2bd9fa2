/*
 * Global SDK version string plus switches; GPServerRequest reads the version and the log switch.
 */
package com.veltevio.sdk.config;

public class CheckList {
    public static final String GUOPAN_SDK_VERSION = "3.0.0";		// 当前SDK版本
    public static boolean isLogOpen = false;			//日志开关
    public static boolean isTest = false;	//测试模式开关
}
