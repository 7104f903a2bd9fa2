package com.veltevio.afk;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
	public final static boolean DEBUG = false;
	public final static String APPLICATION_ID = "com.veltevio.mt.gp.guopan";
	public final static String BUILD_TYPE = "release";
	public final static String FLAVOR = "guopansdk";
	public final static int VERSION_CODE = 1005;
	public final static String VERSION_NAME = "1.2.1";
	// Fields from product flavor: guopansdk
	public final static String SUB_AGENT_CODE_XXZS = "0";
}
