/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): a callback.
 */
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserRoleEntity;

public interface OnEntryListener {
    void finish(NoxEvent<KSUserRoleEntity> noxEvent);
}
