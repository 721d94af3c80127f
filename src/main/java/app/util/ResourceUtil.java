package app.util;

import android.content.Context;

/**
 * Looks resources up by type and name ("id", "layout", "string", "drawable", "style", "color",
 * "anim", ...) in the app's package, so the SDK code needs no R class of its own.
 */
public class ResourceUtil {

	public static int getResId(Context context, String type, String name) {
		// Returns 0 when nothing matches. These helpers take (type, name), the reverse of
		// getIdentifier's (name, type).
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResourceId(Context context, String type, String name) {
		return getResId(context, type, name);
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResId(context, type, name);
	}

	/**
	 * The string resource of that name, or "" when there is none.
	 */
	public static String getString(Context context, String name) {
		int id = getResId(context, "string", name);
		return id == 0 ? "" : context.getString(id);
	}

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 1.75 is 17.5 +
		// 0.5, which gives 18.
		return (int) (dp * scale + 0.5f);
	}
}
