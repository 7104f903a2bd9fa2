/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): the result of a call.
 */
package com.bignox.sdk.export.listener;

public class NoxEvent<T> {
    private final int mStatus;
    private final String mMessage;
    private final T mObject;

    public NoxEvent(int status, String message, T object) {
        mStatus = status;
        mMessage = message;
        mObject = object;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getObject() {
        return mObject;
    }
}
