/*
 * Small helpers for the pay package: logging under one tag, plus pass-through calls to the game's
 * Utils for form strings, device id, app key and HTTP POST. sendPostWithHeader adds signature
 * headers built from the app's signing-certificate digest and the current time.
 */
package cn.selsatra.pay.util;

import android.content.Context;
import android.util.Log;

import cn.solrelin.checkversion.util.utils;

import com.JalroNex.speedDiabloLOL.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class Util {
    private static final String TAG = "SelsatraPay";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static String mapToString(Map<String, String> params, boolean encode) {
        return Utils.mapToString(params, encode);
    }

    // 带防刷签名头的 POST，返回响应内容，失败返回 ""
    public static String sendPostWithHeader(String url, String params) {
        // One millisecond reading is used both as the seed header and inside the hashed signature,
        // so the two values always match.
        long ltime = System.currentTimeMillis();
        String sSecret = utils.getAPPSecretString(x.app());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Em-Apk-Certifiction", sSecret);
        headers.put("X-Em-Api-Version", "1.0");
        headers.put("X-Em-Sign-Method", "SNSH");
        headers.put("X-Em-Seed", "" + ltime);
        headers.put("X-Em-Signature", utils.getMD5("1.0" + sSecret + ltime + "SNSH"));
        return Utils.sendPost(url, params, headers);
    }

    public static String getDeviceID(Context context) {
        return Utils.getDeviceID(context);
    }

    public static String getAppKey(Context context) {
        return Utils.getAppKey(context);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
     * 0.5 = 8.0, which casts to 8px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
