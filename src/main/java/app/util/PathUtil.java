package app.util;

import android.content.Context;

public class PathUtil {
	public static String getExternalPath(Context context, String subName) {
		// subName is ignored; the result is always the app-specific external files root.
		return context.getExternalFilesDir(null).getAbsolutePath();
	}
}
