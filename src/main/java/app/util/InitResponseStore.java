package app.util;

import android.content.Context;

/**
 * Keeps the last init reply (as received, still encrypted) in the prefs.
 */
public class InitResponseStore {

    private static final String KEY = "ald_init_response";

    public static void save(Context context, String response) {
        // Each save replaces the previous reply under the same key.
        PrefsUtil.putString(context, KEY, response);
    }
}
