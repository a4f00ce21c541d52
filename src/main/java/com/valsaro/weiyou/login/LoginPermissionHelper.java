package com.valsaro.weiyou.login;

import android.Manifest;

import permission.util.PermissionUtil;

public final class LoginPermissionHelper {
    private static final String[] requiredPermissions = {Manifest.permission.CALL_PHONE};

    public static void handlePermissionResult(LoginActivity LoginActivity, int requestCode,
                                              int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtil.getTargetSdkVersion(LoginActivity) < 23
                        && !PermissionUtil.hasSelfPermissions(LoginActivity, requiredPermissions)) {
                    LoginActivity.requestPhonePermissionAgain();
                    return;
                }

                if (PermissionUtil.verifyPermissions(grantResults)) {
                    LoginActivity.callPhone();
                } else {
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(LoginActivity, requiredPermissions)) {
                        // 用户勾选了不再提示
                        LoginActivity.requestPhonePermissionAgain();
                    } else {
                        LoginActivity.requestPhonePermissionAgain();
                    }
                }

                break;

            default:
                break;

        }

    }
}
