/*
 * Carries the error code that IGPUserObsv.onFinish receives, printable through toString.
 */
package com.veltevio.sdk.access;

public class GPUserResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPUserResult{mErrCode=" + mErrCode + "}";
    }
}
