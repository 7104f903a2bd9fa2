/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): the app's credentials.
 */
package com.bignox.sdk.export.entity;

public class KSAppEntity {
    private String mAppId;
    private String mAppKey;

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }
}
