// Stand-in for PermissionsDispatcher's PermissionUtils, which no registry serves; the app's code names it b.a.b_2.
package b.a;

import android.app.Activity;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

/**
 * Runtime-permission checks, as permissions.dispatcher.PermissionUtils does them.
 */
public final class b_2 {

    /** Whether every permission is granted. */
    public static boolean a(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    /** Whether the system would show a rationale for any of the permissions. */
    public static boolean a(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }

    /** The app's target SDK version. */
    public static int a(Context context) {
        return PermissionUtils.getTargetSdkVersion(context);
    }

    /** Whether every result is a grant. */
    public static boolean a(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }
}
