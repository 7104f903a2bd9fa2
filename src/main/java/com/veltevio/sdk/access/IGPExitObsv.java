/*
 * Callback that receives a GPExitResult when an exit flow finishes.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult exitResult);
}
