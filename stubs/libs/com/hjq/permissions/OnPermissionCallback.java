/*
 * Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback, shaped as the app's
 * lambdas fill it: (permissions, all) -> ... . Called on the main thread with the permissions
 * of the request that are granted (at least one), all being true when every one is.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);
}
