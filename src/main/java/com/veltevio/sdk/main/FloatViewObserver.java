/*
 * Receiver of UI refresh events, called with the event id and its arguments.
 */
package com.veltevio.sdk.main;

public interface FloatViewObserver {
    void refreshUI(int evtId, Object... args);
}
