/*
 * Callback that receives a GPUserResult when a user flow finishes.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult userResult);
}
