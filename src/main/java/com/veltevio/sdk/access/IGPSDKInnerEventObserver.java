package com.veltevio.sdk.access;

/**
 * Told when the player logs out or switches account inside the channel's own UI.
 */
public interface IGPSDKInnerEventObserver {
    /**
     * Neither callback carries a result object.
     */
    void onSdkLogout();

    void onSdkSwitchAccount();
}
