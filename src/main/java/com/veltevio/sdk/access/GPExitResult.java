/*
 * Carries the result code that IGPExitObsv.onExitFinish receives, printable through toString.
 */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;

    @Override
    public String toString() {
        return "GPExitResult{mResultCode=" + mResultCode + "}";
    }
}
