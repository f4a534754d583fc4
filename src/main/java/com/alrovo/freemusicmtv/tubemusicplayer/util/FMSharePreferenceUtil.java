/*
 * Static wrappers that read and write boolean and long entries of one preferences store. init must
 * set that store first: every other method uses it, so a call before init throws
 * NullPointerException.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags and times kept in the app's default SharedPreferences; App calls init with the application context.
 */
public class FMSharePreferenceUtil {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBooleanValue(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after already sees the new value.
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static long getLongValue(String key, long defValue) {
        return sPreferences.getLong(key, defValue);
    }

    public static void putLongValue(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }
}
