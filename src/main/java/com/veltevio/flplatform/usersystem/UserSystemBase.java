/*
 * Abstract base for a platform-specific user system. Subclasses supply SDK setup, user switching,
 * purchase, user center and agent config. The defaults here report no user center and not AnySDK,
 * only log extraAPI and logout, do nothing on update and return empty extra info. setActivity must
 * be called before onExitGame, because the exit dialog is built on mActivity.
 */
package com.veltevio.flplatform.usersystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.FlamingoUtilHelper;
import com.veltevio.flplatform.util.AfkUtil;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.flplatform.util.ToastGlobeUtil;

public abstract class UserSystemBase implements UserSystemInterface,UserSystemConfig
{
	//SDk初始化
	public abstract void initSDK();

	//登陆游戏
	public void onGoLogin()
	{
		// Only warns through the log and a toast when the agent code is empty; no login is started
		// here, so an overriding subclass has to call super if it wants this check.
		if ("".equals(Config.AGENT_CODE))
		{
			LogUtil.logE(" -------  agentCode is not set");
			ToastGlobeUtil.toastString(" agentCode is not set");
		}
	}

	//切换用户（前提是登陆成功后）
	public abstract void onGoSwitchUser();

	//登出
	public void onGoLogout()
	{
		LogUtil.logE("------logout");
	}

	//购买
	public abstract void onGoPurchase(ItemInfo info);

	//打开用户中心
	public abstract void openUserCenter();

	//设置渠道号，子渠道号
	public abstract void onSetAgentConfig();

	//是否有用户中心
	public boolean hasUserCenter()
	{
		return false;
	}

	//是特殊渠道吗？？
	public boolean isAnySDK()
	{
		return false;
	}

	//透传接口
	public void extraAPI(String jsonStr)
	{
		LogUtil.log(" the extraAPI jsonstr is "+jsonStr);
	}

	@Override
	public boolean onExitGame() {
		LogUtil.logE("------onExitGame");
		// Texts are looked up by resource name at runtime. Only the positive button exits, while
		// cancel and back-dismiss do nothing. The method returns true right after show(), before
		// the player answers, and show() needs a Looper thread, normally the UI thread.
		new AlertDialog.Builder(mActivity)
				.setTitle(AfkUtil.getResourceId(mActivity,"afk_exit_game_title","string"))
				.setMessage(AfkUtil.getResourceId(mActivity,"afk_exit_game_content","string"))
				.setPositiveButton( AfkUtil.getResourceId(mActivity,"afk_exit_game_ok_btn","string"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FlamingoUtilHelper.JNI_exitGame();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				//cancel response
			}
		}).setNegativeButton( AfkUtil.getResourceId(mActivity,"afk_exit_game_cancel_btn","string"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
		return true;
	}

	@Override
	public void update(String address) {
	}

	@Override
	public String getExtraInfo() {
		return "";
	}

	protected Activity mActivity=null;
	public void setActivity(Activity activity)
	{
		mActivity=activity;
	}
	public Activity getActivity()
	{
		return mActivity;
	}
}
