// Stand-in for the unserved runtime-permission helper permission.utils.PermissionUtil; the checks are PermissionsDispatcher's (stand-in permissions.dispatcher.PermissionUtils).
package permission.utils;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

public class PermissionUtil {
    public static int getApiLevel(Context context) {
        return PermissionUtils.getTargetSdkVersion(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean isAllGranted(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }
}
