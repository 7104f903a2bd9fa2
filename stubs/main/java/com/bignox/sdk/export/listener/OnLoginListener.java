/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): a callback.
 */
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLoginListener {
    void finish(NoxEvent<KSUserEntity> noxEvent);
}
