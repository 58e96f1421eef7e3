package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

/**
 * Stand-in for XXPermissions' PermissionLists (no registry here serves the library).
 */
public final class PermissionLists {

    public static IPermission getAccessFineLocationPermission() {
        return () -> Manifest.permission.ACCESS_FINE_LOCATION;
    }

    public static IPermission getAccessCoarseLocationPermission() {
        return () -> Manifest.permission.ACCESS_COARSE_LOCATION;
    }
}
