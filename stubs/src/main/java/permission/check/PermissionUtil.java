// Stand-in for the unserved runtime-permission helper library: reports whether every permission is granted.
package permission.check;
public class PermissionUtil {
    public static boolean hasPermissions(android.content.Context context, String[] permissions) {
        for (String p : permissions) if (android.support.v4.content.ContextCompat.checkSelfPermission(context, p) != android.content.pm.PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }
}
