/*
 * Stores and reads ints and strings in one private preferences file named by DATA_NAME, which is
 * opened again on each call. Saves use apply, so they return before the data is written to disk.
 */
package com.alsabex.nj.sjfw.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String DATA_NAME = "ALSABEX_FZPB";

    private static SharedPreferences spf(Context context) {
        SharedPreferences spf = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        return spf;
    }

    public static void saveInt(Context context, String key, int value) {
        spf(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Returns 0 when the key was never saved.
        return spf(context).getInt(key, 0);
    }

    public static void saveData(Context context, String key, String value) {
        spf(context).edit().putString(key, value).apply();
    }

    public static String getData(Context context, String key) {
        // Returns an empty string for a key that was never saved.
        return spf(context).getString(key, "");
    }
}
