/*
 * Runs a startup status check against a remote server that can block the app with a dialog. Check
 * reads the language and connectivity. When online, a worker thread builds a query URL from device
 * and app details, and loadData fetches the JSON, caches the result in preferences, and either
 * posts to mHandler or reports 0 to the listener. When offline, the cached status decides.
 * popKuangInfo reports 1 and shows a non-cancelable dialog whose buttons end the process, after
 * opening the link if there is one.
 */
package cn.solrelin.blackname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.solrelin.checkversion.item.UpdateItem;
import cn.solrelin.checkversion.util.Constant;
import cn.solrelin.checkversion.util.PreferUtil;
import cn.solrelin.checkversion.util.VerLog;
import cn.solrelin.checkversion.util.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class BlackName {

    /**
     * Receives 0 when no dialog will be shown (normal status, non-200 response, exception, empty
     * URL, offline without a cached warning) and 1 just before the dialog appears. Calls from
     * loadData arrive on the worker thread.
     */
    public interface onCheckLisener {
        public void onChecked(int statusCode);
    }
    private onCheckLisener lisener;

    /**
     * Holds the latest status, either parsed from the response or rebuilt from preferences when
     * offline. popKuangInfo and mWarnClick read it.
     */
    private UpdateItem updateItem;

    private static final String URL_BLACK_TITLE = "http://api.versioncheck.example/vercheck/version/check?";
    private static final String URL_BLACK_TITLE_DEBUG = "http://api.versioncheck.example/vercheck/version/check?";// 调试接口
    /**
     * Its eight %s placeholders are filled in the order of the arguments passed to String.format
     * in Check.
     */
    private static final String URL_BLACK_CONTENT = "did=%s&appkey=%s&ver=%s&ch=%s&lang=%s&pkgname=%s&mac=%s&sdkver=%s";

    public static final String SDK_VERSION = "1.0.0";

    private Context mContext;

    private String sKey;
    private String sChannel;
    private String sLanguage;

    private float fDensity;

    private boolean bDebug;

    /**
     * Reads appKey, EMChannel and debug from the app's manifest meta-data. Only
     * NameNotFoundException is caught, and a missing channel falls back to "a00000".
     */
    public BlackName(Context con, onCheckLisener lis) {
        mContext = con;
        lisener = lis;
        try {
            ApplicationInfo appInfo = con.getPackageManager()
                    .getApplicationInfo(con.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            sKey = bundle.getString("appKey");
            sChannel = bundle.getString("EMChannel");
            bDebug = bundle.getBoolean("debug");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == sChannel) {
            sChannel = "a00000";
        }
        DisplayMetrics metric = con.getResources().getDisplayMetrics();
        fDensity = metric.density;
    }

    private static final int MSG_SHOW_DIALOG = 1000;
    private static final int MSG_DISMISS_DIALOG = 1001;

    /**
     * sLanguage is set before the thread starts because the request header and the dialog's button
     * labels both read it. The dialog paths cast mContext to Activity.
     */
    public void Check() {
        sLanguage = Locale.getDefault().getLanguage();
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // The network request runs off the calling thread. Its results reach the UI only
            // through mHandler, or directly through the listener for the 0 cases.
            Thread theThread = new Thread() {
                public void run() {
                    // 获取设备ID
                    String sPhoneID = utils.getDeviceID(mContext);
                    // 获取版本号
                    String strCurVersion = "0.0.0";
                    try {
                        strCurVersion = mContext.getPackageManager()
                                .getPackageInfo(mContext.getPackageName(), 0).versionName;
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    WifiManager wm = (WifiManager) mContext
                            .getSystemService(Activity.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    String mac = wifiInfo.getMacAddress();
                    // The debug flag picks the base URL, and the query template is appended to it
                    // before formatting.
                    String sURL = String.format((bDebug ? URL_BLACK_TITLE_DEBUG : URL_BLACK_TITLE)
                                    + URL_BLACK_CONTENT, sPhoneID, sKey, strCurVersion, sChannel,
                            sLanguage, mContext.getPackageName(), mac, SDK_VERSION);
                    loadData(sURL);
                }// run() 结束
            };
            theThread.start();
        } else {
            // When offline, only a cached STATUS_WARNING replays the dialog from the stored title,
            // message and link. Any other cached value reports 0.
            if (PreferUtil.getIntValue(mContext, "BLACK_ITATUS") == Constant.STATUS_WARNING) {
                updateItem = new UpdateItem();

                updateItem.setStatus(PreferUtil.getIntValue(mContext,
                        "BLACK_ITATUS"));
                updateItem.setTitle(PreferUtil.getStrValue(mContext,
                        "BLACK_STITLE"));
                updateItem.setDescription(PreferUtil.getStrValue(mContext,
                        "BLACK_SMESSAGE"));
                updateItem.setLink(PreferUtil.getStrValue(mContext,
                        "BLACK_SURL"));
                // Unlike the online path, this call runs on the thread that called Check, without
                // going through mHandler.
                popKuangInfo();
            } else {
                lisener.onChecked(0);
            }
            VerLog.v("connect error!!");
        }

    }

    /**
     * Runs on the worker thread. Every failure path reports 0, so an unreachable server lets the
     * app continue.
     */
    private void loadData(String sURL) {
        VerLog.v(bDebug, "surl= " + sURL);
        if (sURL != null && !sURL.equals("")) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(sURL);
                // The signed string is version + secret + time in millis + method, for example
                // "1.0" + secret + "1000" + "SNSH". Its MD5 becomes X-Em-Signature, and X-Em-Seed
                // carries the same millis value.
                Calendar calendar = Calendar.getInstance();
                long ltime = calendar.getTimeInMillis();
                String sSecret = utils.getAPPSecretString(mContext);
                // 证书
                String szhengshu = String.format("%s", sSecret);
                // 当前api版本号
                String sVersion = String.format("%s", "1.0");
                // 获取签名方法
                String sMethod = String.format("%s", "SNSH");
                // 获取种子值
                String seed = String.format("%s", ltime + "");
                // 获取签名
                String qianming = String.format("%s%s%s%s", sVersion, sSecret,
                        String.format(ltime + ""), sMethod);
                // 最终签名信息
                String sSignature = String.format("%s", utils.getMD5(qianming));
                // 把请求的http header 相关信息添加到header中
                httpget.addHeader("X-Em-Apk-Certifiction", szhengshu);
                httpget.addHeader("X-Em-Api-Version", sVersion);
                httpget.addHeader("X-Em-Sign-Method", sMethod);
                httpget.addHeader("X-Em-Seed", seed);
                httpget.addHeader("X-Em-Signature", sSignature);
                httpget.addHeader("Accept-Language", sLanguage);
                // Only the certificate header is masked in the log, and the others are logged in
                // full.
                VerLog.v("X-Em-Apk-Certifiction = ***");
                VerLog.v("X-Em-Api-Version = " + sVersion);
                VerLog.v("X-Em-Sign-Method = " + sMethod);
                VerLog.v("X-Em-Seed = " + seed);
                VerLog.v("X-Em-Signature = " + sSignature);
                VerLog.v("Accept-Language = " + sLanguage);
                HttpResponse httpresponse = httpclient.execute(httpget);
                // On any non-200 status, the else branch reports 0 and leaves the cached values
                // untouched.
                if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 得到webservices响应消息
                    HttpEntity httpentity = httpresponse.getEntity();
                    InputStreamReader inreader = new InputStreamReader(
                            httpentity.getContent(), "UTF-8");
                    BufferedReader br = new BufferedReader(inreader);
                    StringBuffer buffer = new StringBuffer();
                    String temp = "";
                    // Lines are joined without separators before parsing, which is harmless for
                    // JSON.
                    while (true) {
                        temp = br.readLine();
                        if (temp == null) {
                            break;
                        }
                        buffer.append(temp);
                    }
                    JSONObject ct = new JSONObject(buffer.toString());
                    VerLog.v("json = " + ct.toString());
                    updateItem = new UpdateItem();
                    // The response's "error" field becomes the status. Title, description and link
                    // are filled only for STATUS_WARNING, and a null or absent authApkUrl becomes
                    // "".
                    updateItem.setStatus(ct.getInt("error"));
                    if (updateItem.getStatus() == Constant.STATUS_WARNING) {
                        JSONObject data = ct.getJSONObject("data");
                        updateItem.setTitle(data.getString("authTitle"));
                        updateItem.setDescription(data.getString("authDesc"));
                        if (data.isNull("authApkUrl")) {
                            updateItem.setLink("");
                        } else {
                            updateItem.setLink(data.getString("authApkUrl"));
                        }
                    }
                    // 存储数据
                    PreferUtil.saveIntValue(mContext, "BLACK_ITATUS",
                            updateItem.getStatus());
                    PreferUtil.saveStrValue(mContext, "BLACK_STITLE",
                            updateItem.getTitle());
                    PreferUtil.saveStrValue(mContext, "BLACK_SMESSAGE",
                            updateItem.getDescription());
                    PreferUtil.saveStrValue(mContext, "BLACK_SURL",
                            updateItem.getLink());

                    if (updateItem.getStatus() == Constant.STATUS_WARNING) {
                        // The dialog is shown through the handler so that it runs on the handler's
                        // thread rather than on this worker thread.
                        mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    } else {
                        lisener.onChecked(0);
                    }

                } else {
                    lisener.onChecked(0);
                }

                httpclient.getConnectionManager().shutdown();

            } catch (Exception e) {
                lisener.onChecked(0);
                e.printStackTrace();
            }
        } else {
            lisener.onChecked(0);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs BlackName, so that
     * thread decides where the dialog is shown. MSG_DISMISS_DIALOG is accepted but does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            VerLog.v("msg.what======" + msg.what);
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    popKuangInfo();
                    break;
                case MSG_DISMISS_DIALOG:

                    break;
            }// switch end
        }
    };

    private void popKuangInfo() {
        // If the activity is finishing, neither the listener nor the dialog is triggered.
        if (!((Activity) mContext).isFinishing()) {
            lisener.onChecked(1);
            if (updateItem.getStatus() == Constant.STATUS_WARNING) {
                VerLog.v("盗版");
            } else if (updateItem.getStatus() == Constant.STATUS_FORCE_UPDATE) {
                VerLog.v("强制更新");
            }
            String sPositiveText = "";
            String sNegativeText = "";
            // Only the language "zh" gets Chinese labels. An empty link gives an OK button, and a
            // non-empty one gives Download.
            if (sLanguage.equals("zh")) {
                if ("".equals(updateItem.getLink())) {
                    sPositiveText = "确定";
                } else {
                    sPositiveText = "下载";
                }
                sNegativeText = "退出";
            } else {
                if ("".equals(updateItem.getLink())) {
                    sPositiveText = "OK";
                } else {
                    sPositiveText = "Download";
                }
                sNegativeText = "Exit";
            }
            AlertDialog.Builder updateDialog = new AlertDialog.Builder(mContext);
            updateDialog.setTitle(updateItem.getTitle());
            updateDialog.setMessage(updateItem.getDescription());
            updateDialog.setPositiveButton(sPositiveText, mWarnClick);
            updateDialog.setNegativeButton(sNegativeText, mWarnClick);
            // Not cancelable, so the back key cannot dismiss it and only the two buttons close it.
            updateDialog.setCancelable(false).show();
        }
    }

    private DialogInterface.OnClickListener mWarnClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Positive with an empty link finishes the activity and exits with status 1. With a
            // link, it opens the link through ACTION_VIEW, then finishes and exits with 0.
            // Negative cancels the dialog, finishes and exits with 1.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                VerLog.v(bDebug,
                        "click link=" + updateItem.getLink());
                if ("".equals(updateItem.getLink())) {
                    ((Activity) mContext).finish();
                    System.exit(1);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    marketLaunch.setData(Uri.parse(updateItem.getLink()));
                    mContext.startActivity(marketLaunch);
                    ((Activity) mContext).finish();
                    System.exit(0);
                }
            } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                dialog.cancel();
                ((Activity) mContext).finish();
                System.exit(1);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

}
