/*
 * Carries the result code that IGPUploadPlayerInfoObsv.onUploadFinish receives, printable through
 * toString.
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;

    @Override
    public String toString() {
        return "GPUploadPlayerInfoResult{mResultCode=" + mResultCode + "}";
    }
}
