/*
 * Logs verbose messages under the CheckVersion tag, either always or only when the caller's debug
 * flag is true.
 */
package cn.solrelin.checkversion.util;

import android.util.Log;

public class VerLog {
    private static final String TAG = "CheckVersion";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    // 只在调试时输出
    public static void v(boolean debug, String msg) {
        if (debug) {
            v(msg);
        }
    }
}
