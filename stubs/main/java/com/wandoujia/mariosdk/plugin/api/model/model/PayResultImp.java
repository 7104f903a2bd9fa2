// Stand-in for com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp: the payment result
// handed to the game, filled field by field by the bridge.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResultImp {
    public String mNick;
    public String mOrderDesc;
    public String mOrderName;
    public String mOutTradeNo;
    public String mToken;
    public String mType;
    public long mMoney;
    public long mUid;
    public String mData;
    public String mMsg;
    public String mOrderId;
    public String mStatus;

    @Override
    public String toString() {
        return "PayResultImp{mStatus=" + mStatus + ", mMsg=" + mMsg + ", mType=" + mType
                + ", mOrderId=" + mOrderId + ", mOutTradeNo=" + mOutTradeNo + ", mMoney=" + mMoney
                + ", mUid=" + mUid + ", mNick=" + mNick + ", mOrderName=" + mOrderName
                + ", mOrderDesc=" + mOrderDesc + ", mData=" + mData + "}";
    }
}
