/*
 * Resolves the absolute path of an app-specific external files subdirectory.
 */
package app.util;

import android.content.Context;

public class PathUtil {
	public static String getExternalPath(Context context, String subName) {
		return context.getExternalFilesDir(subName).getAbsolutePath();
	}
}
