/*
 * Callback that receives a GPSDKInitResult when SDK initialisation finishes.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult initResult);
}
