/*
 * Reads and writes int and string values in the private SharedPreferences file CheckVersion. Every
 * call looks the file up by name, so any Context of the app sees the same values.
 */
package cn.solrelin.checkversion.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferUtil {
    private static final String FILE_NAME = "CheckVersion";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as 0, which cannot be told apart from a stored 0.
     */
    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static String getStrValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void saveStrValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
