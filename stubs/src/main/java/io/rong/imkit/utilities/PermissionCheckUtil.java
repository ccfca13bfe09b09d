/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: whether the app holds the permissions. */
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
