/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): the signed-in account.
 */
package com.bignox.sdk.export.entity;

public class KSUserEntity {
    private final String mUid;
    private final String mAccessToken;

    public KSUserEntity(String uid, String accessToken) {
        mUid = uid;
        mAccessToken = accessToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getLoginName() {
        return "nox_" + mUid;
    }

    public String getUserName() {
        return getLoginName();
    }

    public String getName() {
        return getLoginName();
    }

    public String getNickName() {
        return getLoginName();
    }

    public int getUserType() {
        return 1;
    }

    @Override
    public String toString() {
        return "KSUserEntity{uid=" + mUid + "}";
    }
}
