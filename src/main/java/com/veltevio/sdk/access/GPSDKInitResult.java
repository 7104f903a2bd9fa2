/*
 * Carries the init error code that IGPSDKInitObsv.onInitFinish receives, printable through
 * toString.
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;

    @Override
    public String toString() {
        return "GPSDKInitResult{mInitErrCode=" + mInitErrCode + "}";
    }
}
