// Stand-in for com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayListener: wraps the game's payment
// callback so it can travel through the SDK's pay observer type.
package com.wandoujia.mariosdk.plugin.share;

import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.IGPPayObsv;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;

public class GPSDKWdjPayListener implements IGPPayObsv {
    private final OnPayFinishedListener mOnPayFinishedListener;

    public GPSDKWdjPayListener(OnPayFinishedListener listener) {
        mOnPayFinishedListener = listener;
    }

    public OnPayFinishedListener getOnPayFinishedListener() {
        return mOnPayFinishedListener;
    }

    /** Does nothing: the bridge reports through getOnPayFinishedListener(). */
    @Override
    public void onPayFinish(GPPayResult payResult) {
    }
}
