/*
 * An update view that can be shown and given a progress value.
 */
package com.veltevio.sdk.view;

public interface IUpdate {
    void show();

    void setProgress(int progress);
}
