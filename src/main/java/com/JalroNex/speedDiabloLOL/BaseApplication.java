/*
 * Application subclass whose onCreate runs when the process starts, before any activity. It calls
 * x.Ext.init and then initialises MiCommplatform with a MiAppInfo holding APP_ID and APP_KEY.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.xutils.x;

public class BaseApplication extends Application {
	private static final String APP_ID = "YOUR_MI_APP_ID";
	private static final String APP_KEY = "YOUR_MI_APP_KEY";
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(APP_ID);
		appInfo.setAppKey(APP_KEY);
		MiCommplatform.Init(this, appInfo);
	}
}
