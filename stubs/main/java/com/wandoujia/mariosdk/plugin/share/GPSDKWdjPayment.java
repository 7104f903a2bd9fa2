// Stand-in for com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayment: a purchase as the channel
// game API describes it, with the amount in fen.
package com.wandoujia.mariosdk.plugin.share;

import android.app.Activity;

import com.veltevio.sdk.access.GPSDKGamePayment;

public class GPSDKWdjPayment extends GPSDKGamePayment {
    public Activity mWdjActivity;
    public String mWdjProductDesc;
    public String mWdjOutTradeNo;
    public long mWdjMoneyInFen;
}
