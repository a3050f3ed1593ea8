/*
 * Stand-in for the Xiaomi game SDK's platform entry (sign-in and billing), which no registry serves.
 * It signs every player in (with a toast), and answers every payment as not paid (-18004, cancelled), unless a
 * test's own call to setNextPayAnswer has chosen the next answer. Answers arrive on the main thread.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int NOT_PAID = -18004;
    private static final int FAILED = -18003;
    private static MiCommplatform sInstance = null;
    private static Integer sNextPayAnswer = null;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MiCommplatform() {
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        Log.d(TAG, "Init " + appInfo.getAppId());
        sInstance = new MiCommplatform();
    }

    /** null until Init has run, as with the real SDK. */
    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /** For tests only: the answer the next miUniPay gives (0 is paid). */
    public static void setNextPayAnswer(int code) {
        sNextPayAnswer = code;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        final MiAccountInfo account = new MiAccountInfo(Long.toString(Math.abs((long) activity.getPackageName().hashCode())));
        mMainHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(activity, "小米账号登录成功", Toast.LENGTH_SHORT).show();
                listener.finishLoginProcess(0, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener)
            throws RemoteException {
        int answer = NOT_PAID;
        if (buyInfo == null || buyInfo.getProductCode() == null) {
            answer = FAILED;
        } else if (sNextPayAnswer != null) {
            answer = sNextPayAnswer;
        }
        sNextPayAnswer = null;
        Log.d(TAG, "miUniPay " + buyInfo + " -> " + answer);
        final int code = answer;
        mMainHandler.post(new Runnable() {
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }
}
