/*
 * Contract for every user system: activity access, SDK and agent setup, login, switch, logout,
 * purchase, user center, extra API, exit, update and extra info, with UserSystemBase providing
 * several defaults.
 */
package com.veltevio.flplatform.usersystem;

import android.app.Activity;

public interface UserSystemInterface
{
	//获取context
	Activity getActivity();

	//设置context
	void setActivity(Activity act);

	void onSetAgentConfig();

	void initSDK();

	void onGoLogin();

	void onGoSwitchUser();

	void onGoLogout();

	void onGoPurchase(ItemInfo info);

	void openUserCenter();

	boolean hasUserCenter();

	void extraAPI(String jsonStr);

	 boolean onExitGame();

	void update(String address);

	String getExtraInfo();

	boolean isAnySDK();
}
