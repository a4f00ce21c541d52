/*
 * Handles the permission result for the phone-call request, which uses request code 1; other codes
 * are ignored. When the permission is granted, it calls the activity's callPhone. Otherwise it
 * asks the activity to request the permission again.
 */
package com.valsaro.weiyou.login;

import android.Manifest;

import permission.util.PermissionUtil;

public final class LoginPermissionHelper {
    private static final String[] requiredPermissions = {Manifest.permission.CALL_PHONE};

    public static void handlePermissionResult(LoginActivity activity, int requestCode,
                                              int[] grantResults) {
        switch (requestCode) {
            case 1:
                // With a target SDK below 23 the grant results may not reflect the real state, so
                // the actual permission is checked. If it is missing, the request is retried.
                if (PermissionUtil.getTargetSdkVersion(activity) < 23
                        && !PermissionUtil.hasSelfPermissions(activity, requiredPermissions)) {
                    activity.requestPhonePermissionAgain();
                    return;
                }

                if (PermissionUtil.verifyPermissions(grantResults)) {
                    activity.callPhone();
                } else {
                    // Both branches request the permission again. The check only tells apart the
                    // case where the user chose "don't ask again".
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(activity, requiredPermissions)) {
                        // 用户勾选了不再提示
                        activity.requestPhonePermissionAgain();
                    } else {
                        activity.requestPhonePermissionAgain();
                    }
                }

                break;

            default:
                break;

        }

    }
}
