// Stand-in for the unserved runtime-permission helper permission.helper.PermissionUtil; the checks are PermissionsDispatcher's (stand-in permissions.dispatcher.PermissionUtils).
package permission.helper;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

public class PermissionUtil {
    public static int getSdkVersion(Context context) {
        return PermissionUtils.getTargetSdkVersion(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean isAllGranted(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }

    /** Whether the system would still show the request (a rationale may be shown). */
    public static boolean canRequestAgain(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }
}
