/*
 * Short-lived activity that either shows a loading overlay or requests runtime permissions, chosen
 * by boolean intent extras; with neither extra it finishes at once. Other code shares state with
 * it through static fields: the current loading activity, and the success and fail callbacks that
 * are set before the permission request is launched. The permission path requests only what is
 * still missing. It then runs the success callback and finishes, or on denial shows a
 * non-cancelable dialog.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.sdk.plugin.main.PluginManager;
import com.veltevio.sdk.util.DisplayUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PluginActivity extends Activity {

	private static final int REQUEST_PERMISSION_CODE = 100;
	private static final String TAG = "PluginActivity";
	private float mDp;
	private LinearLayout mLoadingView;

	private String mPermissionMessage = "";

	/**
	 * Set to this instance on the loading path. Being public and static, it stays reachable from
	 * outside the activity.
	 */
	public static PluginActivity mLoadingActivity;

	/**
	 * Callbacks for the permission request. Each notify method runs at most one of them and then
	 * clears both.
	 */
	public static Runnable mRequestSuccessRunnable;

	public static Runnable mRequestFailRunnable;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getBooleanExtra("GP_SDK_LOADINGACTIVITY",false)){
			// A session in state 3 finishes here, without showing the overlay.
			if(PluginManager.getInstance().getSession().getState() == 3){
				this.finish();
				return;
			}
			// mDp is set here, before anything that sizes the overlay with it.
			mDp = DisplayUtils.getDp();
			mLoadingActivity = this;
			LogTool.i(TAG, "onCreate");
			// Posting to the decor view defers the task until after onCreate() returns and the
			// view's queue runs it.
			this.getWindow().getDecorView().post(new ShowLoadingTask(this));
		}else if(getIntent().getBooleanExtra("GP_SDK_REQUEST_PERMISSION", false)){
			// Below API level M, permissions are granted at install time, so the request counts as
			// successful.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String permissions[] = getIntent().getStringArrayExtra("GP_SDK_REQUEST_PERMISSION_LIST");
				List<String> notGrantedPermissions = new ArrayList<String>();
				mPermissionMessage = getIntent().getStringExtra("GP_SDK_REQUEST_PERMISSION_MESSAGE");
				if(permissions != null && permissions.length > 0){
					boolean granted = true;
					// Collects only the permissions not yet granted. For example, with camera
					// granted and storage missing, only storage is requested.
					for(String permission : permissions){
						if(checkSelfPermission(permission) !=  PackageManager.PERMISSION_GRANTED){
							notGrantedPermissions.add(permission);
							granted = false;
						}
					}
					if(granted){
						notifyRequestPermissionSuccess();
						finish();
					}else{
						requestPermissions(notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]), REQUEST_PERMISSION_CODE);
					}
				}else{
					notifyRequestPermissionSuccess();
					finish();
				}
			}else{
				notifyRequestPermissionSuccess();
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Clearing both callbacks after running one turns later notify calls into no-ops until new
	 * callbacks are set.
	 */
	private void notifyRequestPermissionSuccess(){
		if(mRequestSuccessRunnable != null){
			mRequestSuccessRunnable.run();
			mRequestSuccessRunnable = null;
			mRequestFailRunnable = null;
		}
	}
	final void notifyRequestPermissionFail(){
		if(mRequestFailRunnable != null){
			mRequestFailRunnable.run();
			mRequestFailRunnable = null;
			mRequestSuccessRunnable = null;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode){
		case REQUEST_PERMISSION_CODE:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean granted = true;
				// Any single denial fails the whole request. An empty result array leaves granted
				// true and counts as success.
				for(int i = 0 ; i < grantResults.length; i++){
					if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
						granted = false;
						break;
					}
				}
				if(granted){
					notifyRequestPermissionSuccess();
					finish();
				}else{
					// "true" means deny, "false" means not ask and denied
					if(!shouldShowRequestPermissionRationale(permissions[0])){
						// Only the first permission decides which listener is used. Both dialogs
						// show the same message with one button and cannot be dismissed without
						// pressing it.
						new AlertDialog.Builder(this)
								.setCancelable(false)
								.setMessage(mPermissionMessage)
								.setPositiveButton("确定", new PermissionDeniedListener(this)).create().show();
					}else{
						new AlertDialog.Builder(this)
								.setCancelable(false)
								.setMessage(mPermissionMessage)
								.setPositiveButton("确定", new PermissionDeniedDialogListener(this)).create().show();
					}
				}
			}else{
				notifyRequestPermissionSuccess();
				finish();
			}
			break;
		}
	}
	
	// 使loading界面无法被退出
	@Override
	public void onBackPressed() {
	}

	@Override
	public void finish() {
		// The overlay is a separate window added through the WindowManager, so it is removed here;
		// a null parent means it was never added. Removal errors are only printed, so
		// super.finish() still runs.
		if (mLoadingView != null && mLoadingView.getParent() != null) {
			try {
				getWindowManager().removeView(mLoadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}

	protected void showLoading(String message) {
		LogTool.i(TAG, "showloading");
		ProgressBar bar = new ProgressBar(this);
		ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams((int) (25 * mDp),
				(int) (25 * mDp));
		bar.setLayoutParams(barParams);
		bar.setIndeterminate(false);
		// The pivot sits at half the 25-unit bar size, its center. With mDp 2 the bar is 50 px and
		// turns about (25, 25), once every 2 seconds, forever, at constant speed.
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				(int) (25 / 2.0 * mDp), (int) (25 / 2.0 * mDp));
		rotate.setDuration(2000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());

		bar.setIndeterminateDrawable(ResourceUtil.getDrawableByFileName(
				"gp_sdk_icon_loading_white.png", this));
		bar.startAnimation(rotate);

		TextView tv = new TextView(this);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(0, (int) (12 * mDp), 0, 0);
		tv.setLayoutParams(textParams);
		tv.setText(message);
		tv.setTextSize(DisplayUtils.pt2sp(30));
		tv.setTextColor(Color.parseColor("#ffffff"));

		mLoadingView = new LinearLayout(this);
		mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mLoadingView.setPadding((int) (25 * mDp), (int) (20 * mDp),
				(int) (25 * mDp), (int) (20 * mDp));
		float r = 10f;
		float[] outR = new float[] { r * mDp, r * mDp, r * mDp, r * mDp,
				r * mDp, r * mDp, r * mDp, r * mDp };
		RoundRectShape rr = new RoundRectShape(outR, null, null);
		ShapeDrawable effectDrawable = new ShapeDrawable(rr);
		Paint p = effectDrawable.getPaint();
		// Black at alpha 0x99 (153 of 255), a translucent backdrop behind the spinner and text.
		p.setColor(Color.parseColor("#99000000"));
		mLoadingView.setBackgroundDrawable(effectDrawable);

		mLoadingView.setOrientation(LinearLayout.VERTICAL);
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.addView(bar);
		mLoadingView.addView(tv);

		WindowManager windowManager = this.getWindowManager();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// An application-type window added through the activity's WindowManager is tied to this
		// activity's window.
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		// 设置window type
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// dimAmount takes effect through FLAG_DIM_BEHIND, which darkens the content behind the
		// overlay by half.
		params.dimAmount = 0.5F;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}
		
		params.format = PixelFormat.RGBA_8888;

		windowManager.addView(mLoadingView, params);
	}
}
