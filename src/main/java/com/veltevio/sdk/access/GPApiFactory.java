package com.veltevio.sdk.access;

import com.veltevio.sdk.bridge.GPApiWrapper;

/**
 * Hands the game the one SDK facade.
 */
public class GPApiFactory {

    /**
     * Returns whatever GPApiWrapper.getInstance gives; nothing is built here.
     */
    public static IGPApi getGPApi() {
        return GPApiWrapper.getInstance();
    }
}
