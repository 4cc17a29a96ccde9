/*
 * Each getter looks up a resource of one type by its name at run time.
 */
package com.alsabex.nj.androidFramework.utils;

import android.content.Context;

/**
 * Resource ids looked up by name, for names built at run time; 0 when there is none.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Searches only the app's own package. The result is 0 when there is no resource of that
        // name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
