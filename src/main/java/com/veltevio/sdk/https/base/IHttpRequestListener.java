package com.veltevio.sdk.https.base;

/**
 * Receives the outcome of one HTTP request as raw bytes.
 */
public interface IHttpRequestListener {
    /**
     * The reply body, or null when the request failed.
     */
    void onComplete(byte[] response);
}
