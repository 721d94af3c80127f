/*
 * Wraps one SharedPreferences file with typed getters and setters. Missing keys read back as 0,
 * false or an empty string. Every put writes synchronously through commit. Only getString2 and
 * putString accept a null context; the other methods need a non-null one.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.crypto.AesTextCipher;

public class PrefsUtil {
    private static AesTextCipher cipher = null;

    private static SharedPreferences getPrefs(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences prefs = ctx.getSharedPreferences("gowan_commonsdk_sp", 0);
        if (cipher == null) {
            cipher = new AesTextCipher();
        }
        return prefs;
    }

    public static int getInt2(Context ctx, String key) {
        return getPrefs(ctx).getInt(key, 0);
    }

    public static long getLong2(Context ctx, String key) {
        return getPrefs(ctx).getLong(key, 0);
    }

    public static String getString2(Context ctx, String key) {
        // A null context makes getPrefs return null, so this returns the empty default before any
        // lookup.
        if (getPrefs(ctx) == null) {
            return "";
        }
        return getPrefs(ctx).getString(key, "");
    }

    public static void putInt(Context ctx, String key, int val) {
        Editor editor = getPrefs(ctx).edit();
        editor.putInt(key, val);
        // Because commit is synchronous, the value has been written before the method returns.
        editor.commit();
    }

    public static void putLong(Context ctx, String key, long val) {
        Editor editor = getPrefs(ctx).edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public static void putString(Context ctx, String key, String val) {
        SharedPreferences prefs = getPrefs(ctx);
        if (prefs == null) {
            return;
        }

        Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static void putBoolean(Context ctx, String key, Boolean val) {
        Editor editor = getPrefs(ctx).edit();
        // The Boolean argument is unboxed here, so passing null throws.
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static Boolean getBoolean2(Context ctx, String key) {
        return getPrefs(ctx).getBoolean(key, false);
    }
}
