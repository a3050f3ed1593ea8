/*
 * Wraps the game's Utils and BLHelper for the version-check package: device id, an MD5 helper, and
 * a digest of the app's signing certificate, which Util uses to sign requests.
 */
package cn.solrelin.checkversion.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.JalroNex.speedDiabloLOL.BLHelper;
import com.JalroNex.speedDiabloLOL.Utils;

public class utils {

    public static String getDeviceID(Context context) {
        return Utils.getDeviceID(context);
    }

    // 第一个签名证书的 MD5，获取失败返回 ""
    public static String getAPPSecretString(Context context) {
        try {
            // Only the first certificate in the signatures array is digested.
            return BLHelper.digest(context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMD5(String str) {
        return BLHelper.getMD5(str);
    }
}
