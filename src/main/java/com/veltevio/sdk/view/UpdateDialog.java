/*
 * Builds a custom update prompt for a download URL and ties it to download progress. The
 * constructor creates the AlertDialog, the positive-button handler and a GPDownloadReceiver, and
 * registers the receiver unless the type is 0. show() works out a size scale and either shows the
 * dialog with a hand-built view or, for type 0, only calls the caller's dismiss listener. Receiver
 * callbacks move the progress bar, and dismissing the dialog unregisters the receiver before
 * forwarding to the caller's listener.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevio.sdk.update.GPDownloadReceiver;
import com.veltevio.sdk.update.GPUpdateCenter;
import com.veltevio.sdk.update.IGPDownloadObsv;
import com.veltevio.sdk.util.AddBackGroundChangeListener;
import com.veltevio.sdk.util.DialogListener;
import com.veltevio.sdk.util.DisplayUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ReflectUtil;
import com.veltevio.sdk.util.ResourceUtil;
import com.veltevio.sdk.util.StringUtils;

public class UpdateDialog implements IUpdate {
    /**
     * Progress fill colour; GREY below is the track behind it.
     */
    public static final int ORANGE = Color.parseColor("#ff6333"); // 橘黄色
    public static final int GREY = Color.parseColor("#c0c0c0"); // 灰色

    private String mMsg = "";
    /**
     * Type 3 replaces the positive label in initDialog.
     */
    private String mPosString = "更 新", mNegString = "取 消";
    private boolean mIsSingleBtn = false;
    /**
     * 0 means the dialog is never shown, 1 means it cannot be cancelled, and 3 means the positive
     * button only dismisses and no progress bar is shown. Other values download mUrl on a positive
     * click.
     */
    private int mUpdateType = 0;
    private String mUrl = "";
    private ProgressBar mProgressBar;
    /**
     * Pixels per design unit: the screen density, or smaller so that a 300-unit dialog fits on the
     * screen.
     */
    private float mDp;
    /**
     * Set in show(): the display height in landscape and the width otherwise.
     */
    protected int mDisplayWidth;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private Context mContext;
    private AlertDialog mDialog;
    private GPDownloadReceiver mDownloadReceiver;
    private View.OnClickListener mPosClickListener;

    /**
     * The context must be an Activity, because show() casts it to get the window manager. Unless
     * the type is 0, the constructor registers a receiver, so the dialog must later be dismissed to
     * unregister it.
     */
    public UpdateDialog(Activity context, int updateType, String url, String msg) {
        mContext = context;
        mUpdateType = updateType;
        mUrl = url;
        mMsg = msg;
        initDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Only the constructor calls this, so mDialog and mDownloadReceiver are still null on entry.
     */
    private void initDialog() {
        // The single-button flag is set unconditionally, so createDialogView is always passed
        // true.
        mIsSingleBtn = true;
        if (mUpdateType == 3) {
            mPosString = "我知道了";
        }
        // The static slot is overwritten by any later dialog, so this dialog's button uses its own
        // copy of the handler.
        DialogListener.onPosClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A type 3 dialog just closes. Every other type starts a system DownloadManager
                // download of mUrl on each click.
                if (mUpdateType == 3 && mDialog != null
                        && mDialog.isShowing()) {
                    mDialog.dismiss();
                } else {
                    GPUpdateCenter.getSingleton(mContext).doDownloadFileAsync(
                            GPUpdateCenter.DownloadMode.DOWNLOAD_MODE_SYSTEM, mUrl);
                }
            }
        };
        mPosClickListener = DialogListener.onPosClickListener;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (null == mDialog) {
            mDialog = builder.create();
            // Dismissal is the only place the receiver is unregistered. A type 0 dialog is never
            // shown, so it registers none.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDownloadReceiver != null && mContext != null) {
                        try {
                            mContext.unregisterReceiver(mDownloadReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(dialog);
                    }
                }
            });
        }
        // System DownloadManager events plus the custom progress, success and failure actions that
        // GPDownloadReceiver turns into the callbacks below.
        IntentFilter oFilter = new IntentFilter();
        oFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        oFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        oFilter.addAction(GPDownloadReceiver.ACTION_DOWNLOADING_PROGRESS_CHANGE);
        oFilter.addAction(GPDownloadReceiver.ACTION_DOWNLOAD_SUCCESS);
        oFilter.addAction(GPDownloadReceiver.ACTION_DOWNLOAD_FAILURE);

        if (mDownloadReceiver == null) {
            mDownloadReceiver = new GPDownloadReceiver(new IGPDownloadObsv() {
                @Override
                public void onSuccess(String filePath) {
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(100);
                    }
                    LogTool.i("IBridgeApi", "update --> [*onSuccess*], filePath:" + filePath);
                }

                @Override
                public void onProgress(int maxLength, int progress) {
                    if (mProgressBar != null) {
                        // The float math keeps progress * 100 from overflowing an int on large
                        // byte counts. For example, 512 of 2048 gives 51200 / 2048 = 25. A
                        // maxLength of 0 gives infinity or NaN, which the int cast turns into
                        // Integer.MAX_VALUE or 0.
                        int result = (int) (((float) progress * 100) / maxLength);
                        mProgressBar.setProgress(result);
                    }
                }

                @Override
                public void onFail(int errCode) {
                    LogTool.i("IBridgeApi", "update -->onFail, errCode:" + errCode);
                }
            });
        }

        // This matches show(), which only displays the dialog for a nonzero type; dismissal is
        // what unregisters the receiver again.
        if (mContext != null && mUpdateType != 0) {
            mContext.registerReceiver(mDownloadReceiver, oFilter);
        }

    }

    @Override
    public void show() {
        // The cast requires mContext to be an Activity.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        } else {
            mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        wmManager.getDefaultDisplay().getMetrics(dm);
        mDp = dm.density;

        // Example at density 2: a width of 720 px gives 600 > 600, which is false, so mDp stays 2.
        // A width of 600 px gives 600 > 480, so mDp = 480 / 300 = 1.6 and the 280-unit dialog is
        // 448 px wide.
        if (300 * mDp > (mDisplayWidth - 60 * dm.density)) {
            mDp = (float) ((mDisplayWidth - 60 * dm.density) / 300.0);
        }

        if (mUpdateType != 0) {
            // setContentView comes after show() because an AlertDialog installs its own layout
            // when it is first shown, which would replace content set earlier.
            mDialog.show();
            // Type 1 cannot be closed with Back or by touching outside.
            mDialog.setCancelable(mUpdateType != 1);
            mDialog.setContentView(createDialogView(mContext, mMsg, mPosString, mNegString, mIsSingleBtn));
        } else {
            if (null != mOnDismissListener) {
                // For type 0 the listener receives a null dialog, so it must not dereference it.
                mOnDismissListener.onDismiss(null);
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        // Only valid after show() has built the view; until then mProgressBar is null.
        mProgressBar.setProgress(progress);
    }

    /**
     * Builds a transparent full-screen wrapper holding a white panel. The panel stacks a title, a
     * divider, a scrolling message, an optional progress bar and a button row, with every size
     * scaled by mDp.
     */
    private View createDialogView(Context activity, String aMsg, String aPosString,
            String aNegString, boolean aIsSingleBtn) {
        LinearLayout llMain = new LinearLayout(activity);
        llMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        llMain.setGravity(Gravity.CENTER);
        llMain.setBackgroundColor(Color.parseColor("#00000000"));

        LinearLayout llDialog = new LinearLayout(activity);
        llDialog.setOrientation(LinearLayout.VERTICAL);
        llDialog.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName(
                "bg_white.9.png", activity));

        // The panel is 280 units wide, leaving room inside the 300-unit fit used in show().
        LinearLayout.LayoutParams dialogParam = new LinearLayout.LayoutParams(
                (int) (280f * mDp), LayoutParams.WRAP_CONTENT);
        dialogParam.setMargins(0, (int) (50f * mDp), 0, (int) (50f * mDp));
        llDialog.setLayoutParams(dialogParam);
        llMain.addView(llDialog);

        TextView title = new TextView(activity);
        LinearLayout.LayoutParams title_Param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (50f * mDp));
        title_Param.setMargins((int) (25f * mDp), 0, 0, 0);
        title.setLayoutParams(title_Param);
        title.setTextSize(DisplayUtils.pt2sp(36));
        title.setTextColor(Color.parseColor("#000000"));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText("提示");
        llDialog.addView(title);

        ImageView ivDivider = new ImageView(activity);
        LayoutParams ivParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (1f * mDp));
        ivDivider.setLayoutParams(ivParam);
        ivDivider.setBackgroundColor(Color.parseColor("#c7c7c7"));
        llDialog.addView(ivDivider);

        ScrollView textScrollView = new ScrollView(activity);
        LinearLayout.LayoutParams svParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
        textScrollView.setLayoutParams(svParam);
        llDialog.addView(textScrollView);

        TextView tv = new TextView(activity);
        LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tv.setPadding((int) (25f * mDp), (int) (10f * mDp), (int) (25f * mDp),
                (int) (10f * mDp));
        tv.setLayoutParams(tvParams);

        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(Color.parseColor("#a8a8a8"));
        tv.setTextSize(DisplayUtils.pt2sp(28));
        tv.setText(aMsg);

        textScrollView.addView(tv);

        mProgressBar = new ProgressBar(activity);

        //close indeterminate mode
        ReflectUtil.setField(mProgressBar, ProgressBar.class, "mOnlyIndeterminate", false);
        mProgressBar.setIndeterminate(false);

        // The orange fill is clipped from the left to the current level, so a progress of 40 shows
        // 40% orange over the grey background.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(ORANGE), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        mProgressBar.setProgressDrawable(d);
        mProgressBar.setBackgroundColor(GREY);
        mProgressBar.setMinimumHeight(10);
        mProgressBar.setMax(100);
        //progressbar layer height
        LinearLayout.LayoutParams proParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (5f * mDp));
        proParams.setMargins((int) (15f * mDp), (int) (5f * mDp), (int) (15f * mDp), (int) (5f * mDp));
        mProgressBar.setLayoutParams(proParams);
        // The bar is shown only when a download can happen: the type is not 3 and a URL is
        // present. Otherwise the callbacks still update a bar that is not attached to the view.
        if (mUpdateType != 3 && !StringUtils.isEmpty(mUrl)) {
            llDialog.addView(mProgressBar);
        }

        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (40f * mDp));
        btnLp.setMargins((int) (15f * mDp), 0, (int) (15f * mDp), (int) (15f * mDp));
        btnLayout.setLayoutParams(btnLp);

        TextView posBtn = new TextView(activity);
        LinearLayout.LayoutParams posBtn_Param = new LinearLayout.LayoutParams(0,
                (int) (40f * mDp));
        posBtn_Param.weight = 1;

        posBtn.setOnTouchListener(new AddBackGroundChangeListener(activity, posBtn, "bg_pay_btn.9.png", "bg_pay_btn_press.9.png", true));
        posBtn.setLayoutParams(posBtn_Param);
        posBtn.setText(aPosString);
        posBtn.setGravity(Gravity.CENTER);
        posBtn.setTextSize(DisplayUtils.pt2sp(30));
        posBtn.setTextColor(Color.parseColor("#ffffff"));
        posBtn.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName("bg_pay_btn.9.png", activity));
        posBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses this dialog's own handler captured in initDialog, not the shared static
                // slot.
                mPosClickListener.onClick(v);
            }
        });
        // The tags mark each button's role with the standard DialogInterface constants.
        posBtn.setTag(DialogInterface.BUTTON_POSITIVE);

        btnLayout.addView(posBtn, posBtn_Param);

        if (!aIsSingleBtn) {
            TextView negBtn = new TextView(activity);
            LinearLayout.LayoutParams negBtn_Param = new LinearLayout.LayoutParams(0,
                    (int) (40f * mDp));
            negBtn_Param.weight = 1;
            negBtn.setOnTouchListener(new AddBackGroundChangeListener(activity, negBtn, "bg_cancel_btn.9.png", "bg_cancel_btn_press.9.png", true));
            negBtn_Param.setMargins((int) (mDp * 10), 0, 0, 0);
            negBtn.setLayoutParams(negBtn_Param);
            negBtn.setText(aNegString);
            negBtn.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName("bg_cancel_btn.9.png", activity));
            negBtn.setGravity(Gravity.CENTER);
            negBtn.setTextSize(DisplayUtils.pt2sp(30));
            negBtn.setTextColor(Color.parseColor("#ffffff"));

            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the positive button, this reads the shared static handler at click
                    // time.
                    DialogListener.onNegClickListener.onClick(v);
                }
            });
            btnLayout.addView(negBtn, negBtn_Param);
            negBtn.setTag(DialogInterface.BUTTON_NEGATIVE);
        }
        llDialog.addView(btnLayout);
        return llMain;
    }
}
