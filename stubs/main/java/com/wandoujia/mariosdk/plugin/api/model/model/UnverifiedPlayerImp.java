// Stand-in for com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayerImp: a plain
// holder of the player's id and token.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class UnverifiedPlayerImp implements UnverifiedPlayer {
    private final String mId;
    private final String mToken;

    public UnverifiedPlayerImp(String uin, String token) {
        mId = uin;
        mToken = token;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "UnverifiedPlayerImp{id=" + mId + "}";
    }
}
