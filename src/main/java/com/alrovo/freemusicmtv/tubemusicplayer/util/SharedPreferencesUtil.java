package com.alrovo.freemusicmtv.tubemusicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default SharedPreferences; App calls init with the application context.
 */
public class SharedPreferencesUtil {
    /**
     * Null until init; any get or put before that throws NullPointerException.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // Same default file as FMSharePreferenceUtil, so keys of the two classes must not collide.
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putStringValue(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getStringValue(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }
}
