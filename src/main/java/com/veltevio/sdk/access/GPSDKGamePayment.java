/*
 * Plain holder whose public fields the caller fills in directly; nothing here checks prices,
 * counts or nulls.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * One purchase as the game describes it; prices are in yuan.
 */
public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public float mItemOrigPrice;
    public String mItemId;
    public int mItemCount;
    public String mSerialNumber;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public Activity mCurrentActivity;

    @Override
    public String toString() {
        // Only some fields are printed; the activity, descriptions, original price, reserved,
        // nickname and server fields are left out.
        return "GPSDKGamePayment{mItemName=" + mItemName + ", mItemPrice=" + mItemPrice + ", mItemCount=" + mItemCount
                + ", mItemId=" + mItemId + ", mSerialNumber=" + mSerialNumber + ", mPlayerId=" + mPlayerId + "}";
    }
}
