// Stand-in for com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener: the
// game's payment result callback.
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp;

public interface OnPayFinishedListener {
    void onPaySuccess(PayResultImp payResult);

    void onPayFail(PayResultImp payResult);
}
