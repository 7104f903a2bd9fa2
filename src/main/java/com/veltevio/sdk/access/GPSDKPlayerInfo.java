/*
 * Plain holder of role data whose public fields the caller fills in; mType is a raw int that is
 * never checked.
 */
package com.veltevio.sdk.access;

/**
 * The role the game reports; mType is 100 (enter), 101 (level up) or 102 (create).
 */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mGameVipLevel;
    public String mPartyName;
    public float mBalance;

    @Override
    public String toString() {
        // VIP level, party name and balance are not printed.
        return "GPSDKPlayerInfo{mType=" + mType + ", mGameLevel=" + mGameLevel + ", mPlayerId=" + mPlayerId
                + ", mPlayerNickName=" + mPlayerNickName + ", mServerId=" + mServerId + ", mServerName=" + mServerName + "}";
    }
}
