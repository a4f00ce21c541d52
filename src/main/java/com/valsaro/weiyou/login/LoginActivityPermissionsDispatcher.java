package com.valsaro.weiyou.login;

/**
 * The permission-result dispatcher LoginActivity calls (PermissionsDispatcher would generate it);
 * LoginPermissionHelper holds the dispatch.
 */
final class LoginActivityPermissionsDispatcher {

    static void onRequestPermissionsResult(LoginActivity activity, int requestCode, int[] grantResults) {
        LoginPermissionHelper.handlePermissionResult(activity, requestCode, grantResults);
    }
}
