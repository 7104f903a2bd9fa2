/*
 * Callback that receives a GPUploadPlayerInfoResult when a role upload finishes.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult uploadResult);
}
