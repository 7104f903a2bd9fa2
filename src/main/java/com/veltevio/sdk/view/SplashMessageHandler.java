/*
 * Closes a SplashActivity only after two separate signals arrive: message 1001 sets the
 * splash-finished flag and 1002 sets the init-finished flag. Whichever arrives second finishes the
 * activity with no transition animation, and other message codes are ignored.
 */
package com.veltevio.sdk.view;

import android.os.Handler;
import android.os.Message;

class SplashMessageHandler extends Handler {
    final SplashActivity activity;
    SplashMessageHandler(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                activity.mIsSplashFinish = true;
                if (activity.mIsSplashFinish && activity.mIsInitFinish) {
                    // Zero resource ids mean no exit animation is played.
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
                break;

            case 1002:
                activity.mIsInitFinish = true;
                if (activity.mIsSplashFinish && activity.mIsInitFinish) {
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
                break;
            default:
        }
    }
}
