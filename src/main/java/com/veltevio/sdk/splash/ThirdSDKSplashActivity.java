/*
 * Shows a splash image, checks for an update with the server, and keeps the splash up until both a
 * minimum display time has passed and the update step is done. The network callbacks and the
 * update dialog's dismiss listener set the volatile mIsUpdateOk flag. A background thread sleeps
 * sleepTime, then polls that flag once a second before calling finishSplash and finishInit. Only a
 * result of 200 with update data holds the splash until the dialog closes. Every other outcome,
 * including parse errors and network failures, releases it at once.
 */
package com.veltevio.sdk.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.ResourceUtil;
import com.veltevio.sdk.view.SplashActivity;
import com.veltevio.sdk.view.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSDKSplashActivity extends SplashActivity {
    /**
     * Minimum splash time in milliseconds. onCreate sets it to 0 when no splash image is found.
     */
    private long sleepTime = 3000;
    /**
     * Written on the callback and main threads and read by the waiting thread.
     */
    private volatile boolean mIsUpdateOk = false;
    private static final String TAG = "ThirdSDKSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GP_SPLASH_ON    = false;
        super.onCreate(savedInstanceState);
        ApplicationUtils.setApplication(this.getApplication());
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FloatViewSubject.getInstance().init(this.getApplication());
        ActivityLifeCycleHelper.startSupervision();

        // The orientation at creation time picks the image file.
        String picName = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT   ?
                "third_splash_port.png" : "third_splash_land.png";
        Drawable background = ResourceUtil.getDrawableByFileName(picName, ThirdSDKSplashActivity.this);
        linearLayout.setBackgroundDrawable(background);

        this.setContentView(linearLayout);
        // Without an image there is nothing to show, so the splash waits only on the update check.
        sleepTime   = background == null ? 0 : 3000;
        Bundle        manifestMetaData       = ManifestUtils.getManifestMetaData();
        // On this early return no update check is sent and the waiting thread is never started, so
        // finishSplash and finishInit are not called from this method.
        if (manifestMetaData == null ){
            LogTool.e("IBridgeApi", "GP metaData is *NULL*!");
            return;
        }
        // Bundle.getInt gives 0 for a missing key, so a missing app id becomes the string "0".
        int   pid    = manifestMetaData.getInt(IBridgeApi.META_KEY_GP_PID);
        Config.CP_APP_ID    = String.valueOf(manifestMetaData.getInt("gp_cp_appid"));
        Config.CP_APP_KEY   = manifestMetaData.getString("gp_cp_appkey");
        String              versionName    = ApplicationUtils.getAppVersionName(this);
        GPServerRequest.checkUpdateRequest(this, Config.CP_APP_ID,
                pid + "", versionName, new IProtoRequestListener() {

                    @Override
                    public void onSuccess(int cmd, Object obj) {
                        LogTool.i("IBridgeApi", "checkUpdateRequest，onSuccess result: \n" + obj.toString());
                        try {
                            JSONObject updateResultJson = new JSONObject(obj.toString()).getJSONObject(
                                    "function_res");
                            if (updateResultJson.has("result")) {
                                int result = updateResultJson.getInt("result");
                                LogTool.e("IBridgeApi", "GP_UPDATE,result:" + result);
                                if (result == 200 && updateResultJson.has("update_res")) {
                                    update(ThirdSDKSplashActivity.this,
                                            updateResultJson.getString("update_res"));
                                } else {
                                    mIsUpdateOk = true;
                                }
                            } else {
                                mIsUpdateOk = true;
                            }
                        } catch (Exception e) {
                            mIsUpdateOk = true;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int cmd, Object obj) {
                        LogTool.i("IBridgeApi", "checkUpdateRequest，onFailure result:" + cmd);
                        mIsUpdateOk = true;
                    }

                    @Override
                    public void onNetException() {
                        mIsUpdateOk = true;
                    }
                });

        // Sleeping first enforces the minimum display time. Polling then makes the splash end up
        // to about a second after the flag is set. For example, with a 3000 ms minimum and the
        // check done at 1.2 s, it finishes at about 3 s. If the check is done at 4.5 s, the polls
        // at 4 s and 5 s make it finish at about 5 s.
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // mIsUpdateOk is volatile, so this loop sees the writes made on other threads.
                while (!mIsUpdateOk) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                finishSplash();
                finishInit();
            }
        }.start();

    }

    /**
     * A missing control, new_version, update_url or description throws JSONException, which
     * onSuccess catches by releasing the splash. The new version is only logged.
     */
    private void update(Context context, String dataString) throws JSONException {
        JSONObject dataJson      = new JSONObject(dataString);
        final int controlCode = dataJson.getInt("control");
        String newVersion = dataJson.getString("new_version");
        final String updateUrl = dataJson.getString("update_url");
        final String description = dataJson.getString("description");
        LogTool.i("IBridgeApi", "update --> code:" + controlCode + "\n newVersion:" + newVersion
                + "\n updateUrl:" + updateUrl + "\n description:" + description);
        // Runs on the main looper, since onSuccess may not run on the UI thread. The dialog is
        // attached to whatever activity ActivityLifeCycleHelper reports as current.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateDialog updateDialog = new UpdateDialog(ActivityLifeCycleHelper.getCurrentActivity(),
                        controlCode, updateUrl, description);
                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The flag is set however the dialog is closed, which lets the waiting
                        // thread finish the splash.
                        mIsUpdateOk = true;
                    }
                });
                updateDialog.show();
            }
        });
    }
}
