package com.hjq.permissions.permission.base;

/**
 * Stand-in for XXPermissions' IPermission (no registry here serves the library): one Android
 * permission.
 */
public interface IPermission {
    String getPermissionName();
}
