/*
 * Carries the error code that IGPPayObsv.onPayFinish receives, printable through toString.
 */
package com.veltevio.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
