/*
 * Drives the BLHelper entry points the game engine calls and checks what they do on the Android
 * side: splash overlays, the exit prompt, feedback and group links, notifications, manifest and
 * phone facts, date arithmetic, text checks, and RSA and MD5. Engine callbacks are read from
 * ShadowEngine.calls(), a list of call strings that Game.launch resets. Main-thread work is run
 * with ShadowLooper or Game.waitFor, which also advances the looper clock.
 */
package com.JalroNex.speedDiabloLOL;

import static com.JalroNex.speedDiabloLOL.Game.launch;
import static com.JalroNex.speedDiabloLOL.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import cn.solrelin.checkversion.util.utils;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.Phone;
import standin.ShadowEngine;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

	@Test
	public void splashOverlaysAreAddedAndRemoved() throws Exception {
		launch("engine-splash");
		// Closing first clears any leftover splash. The show is only complete once the looper has
		// been idled, after which the container holds two children.
		BLHelper.closeSplashView();
		BLHelper.showSplashView();
		ShadowLooper.idleMainLooper();
		FrameLayout splash = ReflectionHelpers.getField(BLUIManager.getInstance(), "container");
		assertEquals(2, splash.getChildCount());
		// The splash removes its own views after its fades. waitFor reaches that point by
		// advancing the main looper clock 50 ms per round.
		assertTrue(waitFor(() -> splash.getChildCount() == 0));
		BLHelper.closeSplashView();

		BLHelper.showFakeSplashView();
		ShadowLooper.idleMainLooper();
		FrameLayout fake = ReflectionHelpers.getField(BLFakeLoading.getInstance(), "container");
		assertEquals(2, fake.getChildCount());
		// Here the fake splash is emptied only after an explicit close.
		BLHelper.closeFakeSplashView();
		assertTrue(waitFor(() -> fake.getChildCount() == 0));

		// reset() while the fades run: no crash, and the fake splash that was closing is emptied
		BLHelper.showSplashView();
		BLHelper.showFakeSplashView();
		ShadowLooper.idleMainLooper();
		// The container is captured before the resets so the test can still watch the view that
		// was closing.
		FrameLayout closing = ReflectionHelpers.getField(BLFakeLoading.getInstance(), "container");
		BLHelper.closeFakeSplashView();
		BLUIManager.getInstance().reset();
		BLFakeLoading.getInstance().reset();
		// The wait runs beyond resetAt + 4000 ms. That lets the splash fade scheduled 3 s after
		// the show fire after both resets.
		long resetAt = SystemClock.uptimeMillis();
		// the splash's first fade ends 3 s after it was shown
		assertTrue(waitFor(() -> closing.getChildCount() == 0 && SystemClock.uptimeMillis() > resetAt + 4000));
	}

	@Test
	public void exitPromptConfirmReachesExitGame() throws Exception {
		launch("engine-exit");
		BLHelper.backButtonPrompt();
		// doResume reaches the engine at once. The dialog is read only after 100 ms of looper
		// time, and exitGame is called only once the positive button is pressed.
		assertTrue(ShadowEngine.calls().contains("doResume()"));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertFalse(ShadowEngine.calls().contains("exitGame()"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowEngine.calls().contains("exitGame()"));
	}

	@Test
	public void feedbackUrlCarriesDeviceKeyVersionAndScreen() throws Exception {
		DiabloLOL activity = launch("engine-feedback");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Argument 0 gives the short form: device id, app key, package, version and the screen
		// size in pixels, with no imei field. Argument 1 ends with sdkversion, imei and ch. Both
		// start an activity carrying the address in the url extra.
		BLHelper.openUrlFanKui(0);
		Intent shortForm = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), shortForm.getComponent().getClassName());
		String url = shortForm.getStringExtra("url");
		assertTrue(url, url.startsWith("http://feedback.example/web/feedback/form?did=engine-feedback&appkey=xm_herolegend&package=com.yxxinglin.xzid9859&ver=1.0.0&"));
		assertTrue(url, url.contains("&display=" + metrics.widthPixels + "x" + metrics.heightPixels + "&"));
		assertFalse(url, url.contains("imei"));
		BLHelper.openUrlFanKui(1);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("&sdkversion=1.0&imei=null&ch=0"));
	}

	@Test
	public void groupLinkOpensAndNotificationsShowAndCancel() throws Exception {
		DiabloLOL activity = launch("engine-links");
		BLHelper.joinGroup("http://group.example/join?id=1");
		// The looper is idled before the ACTION_VIEW intent with the given address is read.
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://group.example/join?id=1", view.getDataString());

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first argument is the notification id as text, here 7. The third is a switch: 1
		// shows the notification and 0 cancels it.
		BLHelper.setNotificationLocal("7", "体力已回满", "1");
		ShadowLooper.idleMainLooper();
		Notification shown = shadowOf(manager).getNotification(7);
		assertEquals("体力已回满", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		BLHelper.setNotificationLocal("7", "体力已回满", "0");
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(manager).getNotification(7));
	}

	@Test
	public void factsComeFromTheManifestAndThePhone() throws Exception {
		DiabloLOL activity = launch("engine-facts");
		assertEquals("xiaomi", BLHelper.getChannelCode());
		assertEquals("小米", BLHelper.getChannelName());
		assertEquals("xm_herolegend", BLHelper.getAppKey());
		assertEquals("umeng_herolegend", BLHelper.getUMengKey());
		assertEquals("xiaomi", BLHelper.getUMengChannel());
		assertEquals("xiaomi", BLHelper.getUMengChannel(activity));
		// The app secret is 32 characters, and BLHelper gives the same value as the checkversion
		// utils.
		assertEquals(32, BLHelper.getAPPSecretString().length());
		assertEquals(BLHelper.getAPPSecretString(), utils.getAPPSecretString(activity));
		// CheckNetWork answers 1 while Phone is online and 0 after goOffline.
		assertEquals(1, BLHelper.CheckNetWork());
		Phone.goOffline();
		assertEquals(0, BLHelper.CheckNetWork());
	}

	@Test
	public void dateRulesFollowTheNamedZone() {
		// 2024-01-01 23:30 and 2024-01-02 00:30 in Shanghai, the same day in GMT
		assertFalse(BLHelper.isTheSameDay("1704126600", "1704123000", "Asia/Shanghai"));
		assertTrue(BLHelper.isTheSameDay("1704126600", "1704123000", "GMT"));
		// daysDisOfTwo counts calendar days in the named zone from the second time to the first.
		// The two times here are an hour apart but fall on consecutive Shanghai dates, which gives
		// 1.
		assertEquals(1, BLHelper.daysDisOfTwo("1704126600", "1704123000", "Asia/Shanghai"));
		// 2024-01-02 against 2023-12-31, across the year end
		assertEquals(2, BLHelper.daysDisOfTwo("1704153600", "1703980800", "GMT"));
		// With the earlier time given first, the result is 0 rather than a negative count.
		assertEquals(0, BLHelper.daysDisOfTwo("1703980800", "1704153600", "GMT"));
		// 2025-01-01 against 2023-12-31: the whole of 2024, a leap year, lies between
		assertEquals(367, BLHelper.daysDisOfTwo("1735689600", "1703980800", "GMT"));
		// 2024-01-07 was a Sunday, 2024-01-08 a Monday
		assertEquals(7, BLHelper.getWeekDayFromTime("1704628800"));
		// Both times are noon GMT, so they fall on the same date in any zone within twelve hours
		// of GMT. The results show Monday counted as 1 and Sunday as 7, unlike Calendar's
		// Sunday-first numbering.
		assertEquals(1, BLHelper.getWeekDayFromTime("1704715200"));
	}

	@Test
	public void emojiAreFoundAnywhereAndPhoneNumbersWhole() {
		// An emoji in the middle of text is found, whether it is a surrogate pair or a single BMP
		// symbol. CJK, Latin letters, spaces and digits alone are not.
		assertTrue(BLHelper.containsEmoji("名字\uD83D\uDE00后缀"));
		assertTrue(BLHelper.containsEmoji("晴\u2600"));
		assertFalse(BLHelper.containsEmoji("英雄 Hero 123"));
		// The whole string is checked: 11 digits starting 13 pass, while a 12 prefix or only ten
		// digits fail.
		assertTrue(BLHelper.isPhoneNumberVaild("13812345678"));
		assertFalse(BLHelper.isPhoneNumberVaild("12812345678"));
		assertFalse(BLHelper.isPhoneNumberVaild("1381234567"));
	}

	@Test
	public void encodeRsaDecryptsWithTheMatchingKey() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
		// The test removes URL encoding and then Base64 before decrypting with PKCS#1 padding,
		// which is the reverse of what encodeRsa's output carries.
		String sealed = URLDecoder.decode(BLHelper.encodeRsa(publicKey, "did=1&order=dld_2"), "utf-8");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals("did=1&order=dld_2", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "UTF-8"));
		// A key that cannot be parsed gives an empty string. getMD5 returns lowercase hex, here
		// the standard digest of abc.
		assertEquals("", BLHelper.encodeRsa("not a key", "x"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", BLHelper.getMD5("abc"));
	}
}
