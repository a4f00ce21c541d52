// Stand-in for the unserved runtime-permission helper permissions.util.PermissionUtil; the checks are PermissionsDispatcher's (stand-in permissions.dispatcher.PermissionUtils).
package permissions.util;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

public class PermissionUtil {
    public static int getTargetSdkVersion(Context context) {
        return PermissionUtils.getTargetSdkVersion(context);
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean verifyPermissions(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }
}
