/*
 * Stand-in for the Alipay SDK's payment call, which no registry serves. Every order string is
 * answered as not paid (resultStatus 6001, cancelled by the user), unless a test's own call to
 * setNextResultStatus has chosen the next answer (9000 is paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String sNextResultStatus = null;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 answers. */
    public static void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = sNextResultStatus == null ? "6001" : sNextResultStatus;
        sNextResultStatus = null;
        Log.d("PayTask", EnvUtils.getEnv() + " pay " + orderInfo + " -> " + status);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
