/*
 * Reads one value from the running package's manifest meta-data and turns any stored type into its
 * string form.
 */
package app.sdk.core.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtil {

    /**
     * The application's manifest meta-data value for the key, or "" when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // The GET_META_DATA flag is needed; without it info.metaData stays null and every key
            // would read as "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
