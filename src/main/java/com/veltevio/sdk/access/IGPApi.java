/*
 * Declares the calls a game makes into the SDK: initialisation with an app id and key, login and
 * relogin, purchase, player-info upload, exit, logout and account queries. Results come back
 * through the observer arguments, not return values. The lifecycle hooks, onActivityResult and
 * onNewIntent take the host Activity so an implementation can forward them; GPApiWrapper passes
 * each one on unchanged to its bridge.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract interface IGPApi
{
  public abstract void buy(GPSDKGamePayment payment, IGPPayObsv payObsv);
  
  public abstract void configure(int config);
  
  /**
   * GPApiWrapper implements this by setting mType to 102 and then calling uploadPlayerInfo.
   */
  @Deprecated
  public abstract void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadObsv);
  
  public abstract void exit(IGPExitObsv exitObsv);
  
  public abstract String getAccountName();
  
  public abstract String getChannelName();
  
  public abstract String getLoginToken();
  
  public abstract String getLoginUin();
  
  public abstract String getVersion();
  
  /**
   * GPApiWrapper calls initObsv only with code 0 and keeps retrying the bridge until it gets that
   * code.
   */
  public abstract void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv initObsv);
  
  public abstract boolean isLogin();
  
  public abstract void login(Activity activity, IGPUserObsv userObsv);
  
  public abstract void login(Context context, IGPUserObsv userObsv);
  
  public abstract void logout();
  
  public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
  
  public abstract void onCreate(Activity activity);
  
  public abstract void onDestroy(Activity activity);
  
  /**
   * GPApiWrapper hands this observer straight to the bridge, without the init check and retry
   * wrapper that login adds.
   */
  public abstract void reLogin(Context context, IGPUserObsv userObsv);
  
  public abstract void setLogOpen(boolean isOn);
  
  public abstract void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerEventObserver);
  
  public abstract void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadObsv);

  public abstract void onNewIntent(Activity activity);

  void onPause(Activity activity);

  void onRestart(Activity activity);

  void onResume(Activity activity);

  void onStart(Activity activity);

  void onStop(Activity activity);
}
