/*
 * Receives the outcome of a player-info upload and logs success or failure on the UI thread.
 * Nothing is passed back to the game.
 */
package com.veltevio.afk.usersystem;

import android.app.Activity;

import com.veltevio.flplatform.usersystem.UserSystemConfig;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;

public class UploadListener implements IGPUploadPlayerInfoObsv, UserSystemConfig {

    static UploadListener sInstance = null;
    private static Activity mActivity = null;

    public static UploadListener getInstance(Activity activity) {
        mActivity = activity;
        if (sInstance == null) {
            sInstance = new UploadListener();
        }

        return sInstance;
    }

    @Override
    public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
        // This needs getInstance to have stored a non-null activity before the SDK reports back.
        // The result code 0 means success, and any other code is logged as failure.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gpUploadPlayerInfoResult.mResultCode == 0) {
                    LogUtil.log("上报数据回调:成功");
                } else {
                    LogUtil.log("上报数据回调:失败");
                }
            }
        });
    }
}
