/*
 * Static access to one private SharedPreferences file per group. Writes go through apply, so reads
 * in the same process see them at once while the disk write happens later.
 */
package xyz.calretra.ad;

import android.content.Context;

import java.util.Map;

/**
 * Template entries in SharedPreferences, one preferences file per group.
 */
public final class TemplateSpStore {

    private TemplateSpStore() {
    }

    public static void putString(Context context, String group, String key, String value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String group, String key, String defValue) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * The map comes straight from SharedPreferences.getAll, which must not be modified.
     */
    public static Map<String, ?> getAll(Context context, String group) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getAll();
    }
}
