/*
 * Callback that receives a GPPayResult when a payment flow finishes.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult payResult);
}
