/*
 * Asks the package manager about the game's own package for its version name and label, keeping no
 * state between calls.
 */
package app.sdk.core.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The game's own version name and label, as sent with every server request.
 */
public class AppInfo {

    public static String getGameVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package that declares no versionName yields "" rather than null, the same result
            // as a failed lookup below.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getGameName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
