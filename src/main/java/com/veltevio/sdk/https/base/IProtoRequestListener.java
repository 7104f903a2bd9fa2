/*
 * Callback for a command request: success, failure, or a network exception.
 */
package com.veltevio.sdk.https.base;

public interface IProtoRequestListener {
    void onSuccess(int cmd, Object obj);

    void onFailure(int cmd, Object obj);

    void onNetException();
}
