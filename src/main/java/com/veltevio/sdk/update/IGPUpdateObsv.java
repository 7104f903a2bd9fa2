/*
 * Callbacks for an update request that failed with a code or found no update.
 */
package com.veltevio.sdk.update;

public interface IGPUpdateObsv {
    void onRequestFail(int errCode);
    void onNoUpdate();
}
