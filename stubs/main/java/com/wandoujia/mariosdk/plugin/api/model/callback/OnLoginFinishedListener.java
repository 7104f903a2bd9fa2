// Stand-in for com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener: the
// game's login result callback.
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public interface OnLoginFinishedListener {
    void onLoginFinished(LoginFinishType type, UnverifiedPlayer player);
}
