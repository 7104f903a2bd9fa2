// Stand-in for com.wandoujia.mariosdk.plugin.share.GPSDKWdjLoginListener: wraps the game's login
// callback so it can travel through the SDK's user observer type.
package com.wandoujia.mariosdk.plugin.share;

import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPUserObsv;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;

public class GPSDKWdjLoginListener implements IGPUserObsv {
    private final OnLoginFinishedListener mLoginFinishListener;

    public GPSDKWdjLoginListener(OnLoginFinishedListener listener) {
        mLoginFinishListener = listener;
    }

    public OnLoginFinishedListener getLoginFinishListener() {
        return mLoginFinishListener;
    }

    /** Does nothing: the bridge reports through getLoginFinishListener(). */
    @Override
    public void onFinish(GPUserResult userResult) {
    }
}
