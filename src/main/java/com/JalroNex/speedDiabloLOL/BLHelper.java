/*
 * Static bridge between the game's native code and the Android activity. The native methods have
 * no Java body and hand events such as purchases, pause and resume to native code. The static Java
 * methods read manifest meta-data, device, network and SIM info, build MD5 hex strings, compare
 * Unix-second timestamps in a named zone, and forward work to the Bluetooth and splash singletons.
 * init must run first, because nearly every method dereferences the DiabloLOL activity it stores.
 * Save, load, join-group and notification requests travel as Messages with fixed what codes and
 * Bundle extras to that activity's aHandler.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.bluetoothdemo.activity.DiviceListActivity;
import com.example.bluetoothdemo.common.Bluetooth;
import com.example.bluetoothdemo.common.RequestResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BLHelper {
	/**
	 * Set only by init and null until then, so any method that reads it before init throws
	 * NullPointerException.
	 */
	private static DiabloLOL sContext = null;
    /**
     * Only dlol is kept; the handler argument is not stored anywhere.
     */
    public static void init(Handler handler,DiabloLOL dlol) {
    	sContext = dlol;
    }
    /**
     * 获取网络状态
     * @return 网络状态
     */
    public static int CheckNetWork(){
        ConnectivityManager con=(ConnectivityManager)sContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
        // Yields 1 only when an active network exists and reports itself available. A null active
        // network, which means no connection, gives 0.
        boolean net = activeNetInfo != null && activeNetInfo.isAvailable();
       return net ? 1 : 0;
    }
    /**
     * Falls back to "1.0" when versionName is null. If the lookup throws, the exception is logged
     * and the empty string is returned.
     */
    public static String getVersion() {
        String version = "";
		try
		{
			PackageManager manager = sContext.getPackageManager();
			PackageInfo pInfo = manager.getPackageInfo(sContext.getPackageName(), 0);
			version = pInfo.versionName;
			if ( version == null )
			{   
				version = "1.0";
			}	
		}
		catch (Exception e)
		{
			Log.e("VersionInfo", "Exception", e);
		}
		
		return version;
    }
    /**
     * Reads the "EMChannel" string from manifest meta-data. The result is null when that key is
     * absent or the package lookup fails.
     */
    public static String getChannelCode() {
        String channelCode = null;
        try {
            android.content.pm.ApplicationInfo appInfo = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);

            channelCode = appInfo.metaData.getString("EMChannel");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelCode;
    }
    /**
     * "未知" survives only when the lookup throws. If the key is absent, getString returns null and
     * that null is what comes back.
     */
    public static String getChannelName() {
        String channelName = "未知";
        try {
            android.content.pm.ApplicationInfo appInfo = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);

            channelName = appInfo.metaData.getString("EMChannelName");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }
    /**
     * Hashes the first signing certificate of the installed package with digest, giving 32
     * lowercase hex characters. If the package lookup fails, the result is the empty string.
     */
    public static String getAPPSecretString()
	{
		String pkgname = sContext.getPackageName();		
		String backString = "";
		 try {
			PackageInfo mPackageInfo = 
					     sContext.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
			byte[] arrayOfByte = mPackageInfo.signatures[0].toByteArray();
		    backString = digest(arrayOfByte);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return backString;
	}
	
	/**
	 * Maps a 4-bit value 0 to 15 to its lowercase hex character; digest and getMD5 both use it.
	 */
	private final static char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Hex-encodes the MD5 of data, two characters per byte with the high nibble first, so the 16
     * digest bytes give 32 characters. Returns null only when something inside the try throws.
     */
    public final static String digest(byte[] data) {
            try {
                    MessageDigest mdTemp = MessageDigest.getInstance("MD5");
                    mdTemp.update(data);
                    byte[] bytes = mdTemp.digest();
                    int j = bytes.length;
                    char chars[] = new char[j * 2];
                    int k = 0;
                    for (int i = 0; i < bytes.length; i++) {
                            byte b = bytes[i];
                            // The signed byte is sign-extended to int before the shift, so the &
                            // 0xf is what keeps only the high nibble. For (byte)0xA7, b >>> 4 is
                            // 0x0FFFFFFA, & 0xf gives 10 ('a'), and b & 0x0f gives 7 ('7').
                            chars[k++] = hexDigits[b >>> 4 & 0xf];
                            chars[k++] = hexDigits[b & 0x0f];
                    }
                    return new String(chars);
            } catch (Exception e) {
            }
            return null;
    }
    /**
     * Same hex MD5 as digest, but over strTemp.getBytes(), which uses the default charset, so the
     * hash of non-ASCII text depends on that charset. A null strTemp throws inside the try and
     * yields null.
     */
    public static String getMD5(String strTemp) {
		try {
			byte[] bytes = strTemp.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(bytes);

			bytes = mdTemp.digest();
			int j = bytes.length;
			char chars[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				chars[k++] = hexDigits[b >>> 4 & 0xf];
				chars[k++] = hexDigits[b & 0x0f];
			}
			return new String(chars);
		} catch (Exception e) {

		}
		return null;
	  
	}
    public static void purchase(String strIDOfPayCode) {
    	sContext.order(strIDOfPayCode);
    }
    /**
     * Native methods need their library loaded before the first call; otherwise Java throws
     * UnsatisfiedLinkError.
     */
    public static native void buyFailed();
    public static native void receiveData(String data);
    public static native void connectSuccess();
    public static native void downloadSucceed(String sName);
    public static native void buyCompleteWithOid(String sName,String orderId);
    /**
     * Hands a finished purchase and its order id to native code. The one-argument overload below
     * does the same through buyComplete, without an order id.
     */
    public static void purchaseComplete(String strID,String orderId) {
    	buyCompleteWithOid(strID,orderId);
    }
    public static native void buyComplete(String sName);
    
    public static void purchaseComplete(String strID) {
    	buyComplete(strID);
    }
    public static String getDeviceID() {
    	return Utils.getDeviceID(sContext);
    }
    /**
     * Returns the MAC string of the current Wi-Fi connection. Newer Android releases give apps a
     * constant value instead of the hardware address.
     */
    public static String getMacID() {
    	WifiManager wifi = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifi.getConnectionInfo();
    	return info.getMacAddress();
    }
    /**
     * Compares each running process name with the listed names using exact, case-sensitive equals.
     * For example, a process named "sbstools" matches, but "com.x.sbstools" does not.
     */
    public static boolean getIsCrack() {
    	boolean isCrack = false;
    	ActivityManager mActivityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
                .getRunningAppProcesses();
    	List<String> szCrack = new ArrayList<String>();
        szCrack.add("GameKiller");
        szCrack.add("GamePlayer");
        szCrack.add("GameMaster");
        szCrack.add("sbstools");
        // Both casings are listed because equals is case-sensitive.
        szCrack.add("SBSTools");
        szCrack.add("iapfree");
        szCrack.add("iGameGuardian");
        for ( ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList)
        {
        	String processName = appProcessInfo.processName;
        	for (String strCrack : szCrack)
        	{
        		if ( strCrack.equals(processName))
        		{
        			isCrack = true;
        			break;
        		}
        	}
        	// The inner break leaves only the name loop; this one stops the process scan at the
        	// first hit.
        	if ( isCrack )
        	{
        		break;
        	}
        }
    	return isCrack;
    }
    public static native void doPause();
    public static native void doResume();
    public static native void exitGame();
    /**
     * When PurchaseManager reports no platform exit, native doResume runs at once. In both cases a
     * message with what 10 reaches the activity handler 100 ms later.
     */
    public static void backButtonPrompt() {
    	if ( !PurchaseManager.getInstance().ifHasPlatformExit())
    	{
    		doResume();
    	}
    	Message msg = new Message();
		msg.what = 10;
		sContext.aHandler.sendMessageDelayed(msg, 100);
    }
    /**
     * Calls native exitGame directly, with no handler message and no PurchaseManager check.
     */
    public static void backButtonPrompt1() {
		exitGame();
    }
    /**
     * Reads "appKey" from manifest meta-data. It is null when the key is absent or the lookup
     * fails, and openUrlFanKui then puts the text "null" into the URL.
     */
    public static String getAppKey() {
        String key = null;
        try {
            android.content.pm.ApplicationInfo appInfo = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("appKey");
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return key;
    }
    /**
     * The meta-data key must match the manifest exactly as spelled here, "UMENG_PALTFORM_KEY".
     */
    public static String getUMengKey() {
        String key = null;
        try {
            android.content.pm.ApplicationInfo appInfo = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("UMENG_PALTFORM_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return key;
    }
    
    public static String getUMengChannel() {
        String key = null;
        try {
            android.content.pm.ApplicationInfo appInfo = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("UMENG_PALTFORM_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return key;
    }
    /**
     * Works without init because it takes its own Context. "UNDEFINED" remains only when the
     * lookup throws; an absent key still overwrites it with null.
     */
    public static String getUMengChannel(Context context) {
        String key = "UNDEFINED";
        try {
            android.content.pm.ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("UMENG_PALTFORM_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return key;
    }
    /**
     * Builds a feedback URL whose query holds the device id, app key, version, a fixed seri value,
     * screen size, the URL-encoded model, the OS release and the SIM operator. It opens that URL
     * in WebActivity with the extras "url" and an empty "data". Only the model is encoded; the
     * other values are inserted as they are.
     */
    public static void openUrlFanKui(int iTop) {
    	String uuId = getDeviceID();
    	String appKey = getAppKey();
    	String versionCode = getVersion();
    	String tmSerial= "121324242";
    	TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    	
        DisplayMetrics metric = new DisplayMetrics();
        sContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        // A 1080 by 1920 display gives "1080x1920".
        String tmFenbianlv = width +"x" + height;

 	   String strSimOperator = tm.getSimOperator();
          // A null or empty SIM operator is replaced by the fixed code "46003", so the operator
          // parameter is never empty.
          if(strSimOperator == null)
          {
        	  strSimOperator = "46003";
          }
          else if(strSimOperator.equals(""))
          {
        	  strSimOperator = "46003";
          }
 	   	String mobile="";
        Log.e("ZN", "responseUrl==="+android.os.Build.MODEL);
        try
        {
            // If encoding throws, mobile stays the empty string.
            mobile = URLEncoder.encode(android.os.Build.MODEL, "UTF-8") ;
            mobile = mobile.replace(" ", "*");
        } catch (UnsupportedEncodingException e1)
        {
        	e1.printStackTrace();
        }
        String responseUrl;
        // Any nonzero iTop appends sdkversion=1.0, the IMEI from tm.getDeviceId() and ch=0 to the
        // same base query.
        if (iTop == 0)
        {
          	responseUrl = "http://feedback.example/web/feedback/form?did="+uuId+"&appkey="+appKey+"&package="+sContext.getPackageName()+"&ver="+versionCode+"&seri="+tmSerial+"&display="+tmFenbianlv+"&mobile="+mobile.trim()+"&opsys="+android.os.Build.VERSION.RELEASE+"&operator="+strSimOperator;
        }
        else
        {
        	responseUrl = "http://feedback.example/web/feedback/form?did="+uuId+"&appkey="+appKey+"&package="+sContext.getPackageName()+"&ver="+versionCode+"&seri="+tmSerial+"&display="+tmFenbianlv+"&mobile="+mobile.trim()+"&opsys="+android.os.Build.VERSION.RELEASE+"&operator="+strSimOperator+"&sdkversion=1.0&imei="+tm.getDeviceId()+"&ch=0";
        }
        Log.e("qq", "responseUrl==="+responseUrl);
        Intent intent = new Intent(sContext, WebActivity.class);
        intent.putExtra("url", responseUrl);
        intent.putExtra("data", "");
        sContext.startActivity(intent);
    }
    /**
     * Returns a zone ID such as "Asia/Shanghai", the form that isTheSameDay and daysDisOfTwo
     * expect for timeZoneName.
     */
    static public String getTimeZone()
    {
    	return TimeZone.getDefault().getID();
    }

    /**
     * Parses both strings as decimal Unix seconds and turns them into milliseconds; non-numeric
     * text throws NumberFormatException. The day is judged in the named zone, and an unknown name
     * falls back to GMT. Two stamps 3 hours apart that straddle UTC midnight give false for "UTC"
     * but true for "Asia/Shanghai", 8 hours ahead, when both fall in that zone's morning.
     */
    public static boolean isTheSameDay(String strTimeNow,String strTimeLast,String timeZoneName)
    {
    	long timeNow = Long.parseLong(strTimeNow);
    	long timeLast = Long.parseLong(strTimeLast);
    	timeNow *= 1000;
    	timeLast *= 1000;
    	
    	Log.d("TIME", ""+timeNow);
		// This formatter uses the device default zone, so the logged text may differ from the zone
		// used for the comparison.
		SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		Log.d("TIME", formatter.format(timeNow));
		
		TimeZone timezone = TimeZone.getTimeZone(timeZoneName);
		Log.d("TIME", "time zone="+timezone.getID());
		Calendar cal = Calendar.getInstance(timezone);
		cal.setTimeInMillis(timeNow);
		
		int year1 = cal.get(Calendar.YEAR);
		int month1 = cal.get(Calendar.MONTH) + 1;
		int day1 = cal.get(Calendar.DAY_OF_MONTH);
		int hour1 = cal.get(Calendar.HOUR_OF_DAY);
		int minute1 = cal.get(Calendar.MINUTE);
		int second1 = cal.get(Calendar.SECOND);
		
		cal.setTimeInMillis(timeLast);
		
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH) + 1;
		int day2 = cal.get(Calendar.DAY_OF_MONTH);
		int hour2 = cal.get(Calendar.HOUR_OF_DAY);
		int minute2 = cal.get(Calendar.MINUTE);
		int second2 = cal.get(Calendar.SECOND);
		
		Log.d("TIME", "time:"+year1+"-"+month1+"-"+day1+" "+hour1+":"+minute1+":"+second1);
		Log.d("TIME", "time:"+year2+"-"+month2+"-"+day2+" "+hour2+":"+minute2+":"+second2);
		
		if ( year1 == year2 && month1 == month2 & day1 == day2 )
		{
			return true;
		}
		return false;
    }
    /**
     * Returns how many calendar days timeNow lies after timeLast in the named zone. Within one
     * year this is day1 - day2, which is negative when timeLast is later.
     */
    public static int daysDisOfTwo(String strTimeNow,String strTimeLast,String timeZoneName)
    {
    	int iRet = 0;
    	
    	long timeNow = Long.parseLong(strTimeNow);
    	long timeLast = Long.parseLong(strTimeLast);
    	timeNow *= 1000;
    	timeLast *= 1000;
    	
    	Log.d("TIME", ""+timeNow);
		SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		Log.d("TIME", formatter.format(timeNow));
		
		TimeZone timezone = TimeZone.getTimeZone(timeZoneName);
		Calendar cal = Calendar.getInstance(timezone);
		cal.setTimeInMillis(timeNow);
		
		int year1 = cal.get(Calendar.YEAR);
		// DAY_OF_YEAR starts at 1 on the first day of the year.
		int day1 = cal.get(Calendar.DAY_OF_YEAR);
		
		cal.setTimeInMillis(timeLast);
		
		int year2 = cal.get(Calendar.YEAR);
		int day2 = cal.get(Calendar.DAY_OF_YEAR);
		// Each year from timeLast's up to timeNow's counts with its own length. For example, day 3
		// against day 360 of a prior year of 365 days gives 365 - 360 + 3 = 8.
		// If timeLast falls in a later year than timeNow, iRet stays 0.
		if ( year1 > year2 )
		{
			iRet = day1 - day2;
			for ( ; year2 < year1; ++year2 )
			{
				// cal still holds a time in year2, so getActualMaximum gives that year's length,
				// 365 or 366. cal.add then moves it into the next year, so each pass measures the
				// year being crossed.
				iRet += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
				cal.add(Calendar.YEAR, 1);
			}
		}
		else if ( year2 == year1 )
		{
			iRet = day1 - day2;
		}
		
		return iRet;
    }
    /**
     * The real splash lives in BLUIManager and the fake one in BLFakeLoading; these four methods
     * only forward to those singletons.
     */
    public static void closeSplashView()
    {
    	BLUIManager.getInstance().closeSplashView();
    }
    public static void closeFakeSplashView()
    {
    	BLFakeLoading.getInstance().closeSplashView();
    }
    public static void showSplashView()
    {
    	BLUIManager.getInstance().showSplashView();
    }
    public static void showFakeSplashView()
    {
    	BLFakeLoading.getInstance().showSplashView();
    }
    /**
     * Returns only the lowercase language code of the default locale, such as "zh" or "en", with
     * no country part.
     */
    public static String getCurrentLanguageStr() {
        //通过Locale.getDefault();来获取系统语言设置信息。  
        Locale locale = Locale.getDefault();  
        Log.e("qq","getCurrentLanguageStr = "+locale.getLanguage());
        return locale.getLanguage();
    }
    public static void doUserAct(int iTag)
    {
    	sContext.doUserAct(iTag);
    }
    /**
     * Reads a static flag on DiabloLOL directly, so this method does not need init.
     */
    public static boolean getIsInChina() {
    	return DiabloLOL.bInChina;
    }
    /**
     * Same SIM operator lookup as openUrlFanKui, but null becomes "" and there is no fallback
     * code.
     */
    public static String getOperator() {
    	TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    	String sOperator = tm.getSimOperator();
    	if ( sOperator == null )
    	{
    		sOperator = "";
    	}
    	return sOperator;
    }
	/**
	 * find() stops at the first match anywhere in source, so one character in the listed ranges
	 * makes this true. A null source throws NullPointerException from matcher().
	 */
	public static boolean containsEmoji(String source) {
		String reg = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
		Pattern emoji = Pattern.compile(reg,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE );
        Matcher emojiMatcher = emoji.matcher( source);
        if ( emojiMatcher.find()) {
        	return true;
        } 
        return false;
	}
	/**
	 * The Message is queued without delay, so this returns before the handler runs; the handler
	 * reads "path" and "settings" from the Bundle under what 999999.
	 */
	public static void saveGame(String path,String settings)
	{
		Message msg = new Message();
		msg.what = 999999;
		Bundle data = new Bundle();
		data.putString("path", path);
		data.putString("settings", settings);
		msg.setData(data);
		sContext.aHandler.sendMessage(msg); 
	}
	/**
	 * Queued like saveGame under what 999998, with only "path"; the load happens later on the
	 * handler's thread.
	 */
	public static void loadGame(String path)
	{
		Message msg = new Message();
		msg.what = 999998;
		Bundle data = new Bundle();
		data.putString("path", path);
		msg.setData(data);
		sContext.aHandler.sendMessage(msg);
	}
	 /**
	  * Always uses GMT, whatever the device zone is. It remaps Calendar's Sunday=1 to Saturday=7
	  * onto Monday=1 to Sunday=7: Monday 2 becomes 1, Saturday 7 becomes 6, and Sunday 1 becomes 0
	  * and then 7.
	  */
	 public static int getWeekDayFromTime(String strTimeNow)
	    {
	    	long timeNow = Long.parseLong(strTimeNow);
	    	timeNow *= 1000;
	    	TimeZone timezone = TimeZone.getTimeZone("GMT");
            Calendar cal = Calendar.getInstance(timezone);
            cal.setTimeInMillis(timeNow);
            
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            dayOfWeek--;
            //星期日细节化
            if ( dayOfWeek == 0 )
            {
            	dayOfWeek = 7;
            }
            return dayOfWeek;
	    }
	 /**
	  * URL-encodes the Utils.encodeToRSA output as UTF-8 so it can go into a query string. If
	  * either step throws, the result is the empty string.
	  */
	 public static String encodeRsa(String publicKey,String content)
	 {
		 
		 String rsaStr = "";
		 try {
			rsaStr = URLEncoder.encode(Utils.encodeToRSA(publicKey, content),"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsaStr;
	 }
	 /**
	  * Both steps run on the Bluetooth activity's UI thread: the adapter is enabled first, then
	  * openServer is called.
	  */
	 public static void onBluetoothHost()
	 {
		Bluetooth.getInstance().mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Bluetooth.getInstance().mBtAdapter.enable();
				Bluetooth.getInstance().openServer();
            }
		});
	 }
	 /**
	  * Enables the adapter and opens DiviceListActivity for a result. The pick comes back to
	  * mActivity's onActivityResult under RequestResult.REQUEST_MAIN.
	  */
	 public static void onBluetoothClient()
	 {
		 Bluetooth.getInstance().mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Bluetooth.getInstance().mBtAdapter.enable();
					Intent serverIntent = new Intent(Bluetooth.getInstance().mActivity, DiviceListActivity.class);
	            	Bluetooth.getInstance().mActivity.startActivityForResult(serverIntent, RequestResult.REQUEST_MAIN);
	            }
			});
	    }
	 /**
	  * Unlike the other Bluetooth calls, this sends on the caller's thread, not through
	  * runOnUiThread.
	  */
	 public static void sendData(String data)
	 {
		 Bluetooth.getInstance().sendMessage(data);
	 }
	 public static void onBluetoothDisconnect()
	 {
		 Bluetooth.getInstance().mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Bluetooth.getInstance().close();
	            }
			});
	 }
	 public static native void setSoundEffectStatue(boolean status);
	 public static native void closeShieldLayer();
	 public static boolean isPhoneNumberVaild(String source)
	 {
		 // With matches(), the whole text must be 11 digits starting 1 then 3, 4, 5, 7 or 8. For
		 // example, "13812345678" returns true and "0013812345678" false.
		 String reg = "[1][34578]\\d{9}";
		 Pattern phone = Pattern.compile(reg,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE );
		 Matcher phoneMatcher = phone.matcher( source);
		 if ( phoneMatcher.matches()) {
			 return true;
	     } 
		 return false;
	 }
	 /**
	  * Posts what 999995 with the "url" extra to the activity handler.
	  */
	 public static void joinGroup(String url)
	 {
		 Message msg = new Message();
		 msg.what = 999995;
		 Bundle data = new Bundle();
		 data.putString("url", url);
		 msg.setData(data);
		 sContext.aHandler.sendMessage(msg); 
	 }
	 /**
	  * Posts what 999994; the three strings go into the Bundle unchanged under "id", "system" and
	  * "state".
	  */
	 public static void setNotificationLocal(String sID ,String sSystem,String sState)
	 {
		 Message msg = new Message();
		 msg.what = 999994;
		 Bundle data = new Bundle();
		 data.putString("id", sID);
		 data.putString("system", sSystem);
		 data.putString("state", sState);
		 msg.setData(data);
		 sContext.aHandler.sendMessage(msg); 
	 }
	 public static native void webout();
	 public static native void showReward();
}
