/*
 * Decides whether the app holds its image or storage read permissions. It calls
 * ContextCompat.checkSelfPermission by reflection, so that class need not be present. If the class
 * is absent, or any reflective call fails, it reports the permissions as held.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import com.cybenia.common.util.futils.FLogger;

import java.lang.reflect.Method;

public class PermissionChecker {

	private static String[] getPermissions() {
		// API 33 and above checks READ_MEDIA_IMAGES alone; older levels need both storage
		// permissions.
		if (Build.VERSION.SDK_INT >= 33) {
			return new String[] { "android.permission.READ_MEDIA_IMAGES" };
		} else {
			return new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
		}
	}

	public static boolean hasPermissions(Context context) {
		Class<?> compatClass = null;
		try {
			compatClass = Class.forName("androidx.core.content.ContextCompat");
		} catch (Exception e) {
		}

		if (null == compatClass) {
			try {
				compatClass = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception e) {
			}
		}

		if (null == compatClass) {
			return true;
		}

		int result = 0;
		try {
			Method permissionCheckerMethod = compatClass.getMethod("checkSelfPermission", Context.class, String.class);
			// checkSelfPermission takes a single permission, so each one is checked in turn
			for (String permission : getPermissions()) {
				result = (Integer) permissionCheckerMethod.invoke(null, new Object[] { context, permission });
				// Zero is PackageManager.PERMISSION_GRANTED; the first permission that is not
				// granted ends the check with false.
				if (result != 0) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			FLogger.d("Exception while check has permission " + getPermissions() + " Exception:" + e);
			return true;
		}
	}
}
