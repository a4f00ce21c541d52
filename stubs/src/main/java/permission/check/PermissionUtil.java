// Stand-in for the unserved runtime-permission helper permission.check.PermissionUtil; the checks are PermissionsDispatcher's (stand-in permissions.dispatcher.PermissionUtils).
package permission.check;

import android.content.Context;

import permissions.dispatcher.PermissionUtils;

public class PermissionUtil {

    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }
}
