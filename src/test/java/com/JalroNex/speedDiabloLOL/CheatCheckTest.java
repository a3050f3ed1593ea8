/*
 * Tests the cheat check from three sides. A device with a known cheat package installed is
 * reported to GameServer's blacklist and warned on its next start. A warning kept in preferences
 * is shown again while offline. The cheat list and the process-name check are also run directly.
 * Each test first calls Game.launch, which starts the server, resets the engine call record and
 * sets up Phone with the device id and installed packages before building DiabloLOL.
 */
package com.JalroNex.speedDiabloLOL;

import static com.JalroNex.speedDiabloLOL.Game.launch;
import static com.JalroNex.speedDiabloLOL.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import cn.solrelin.blackname.BlackName;
import cn.solrelin.checkversion.util.PreferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class CheatCheckTest {

	@Test
	public void deviceWithACheatToolIsReportedAndWarnedAtItsNextStart() throws Exception {
		launch("cheat-reported", "com.example.speedhack");
		GameServer server = GameServer.start();
		// The report goes out in the background, so the test polls until the blacklist holds the
		// device id; waitFor returns false after ten seconds.
		assertTrue(waitFor(() -> server.blacklist.contains("cheat-reported")));

		// A second DiabloLOL plays the next start on the same device. The dialog check compares
		// the dialog's base context to this instance, so a dialog left by the first launch cannot
		// satisfy it.
		DiabloLOL nextStart = Robolectric.buildActivity(DiabloLOL.class).setup().get();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == nextStart));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("Warning", shadowOf(warning).getTitle().toString());
		assertEquals("OK", warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Exit", warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The status sent back is stored under BLACK_ITATUS, the same key the offline test writes
		// by hand.
		assertEquals(1103, PreferUtil.getIntValue(warning.getContext(), "BLACK_ITATUS"));
	}

	@Test
	public void offlineTheKeptWarningShowsAndNoneGivesZero() throws Exception {
		DiabloLOL activity = launch("cheat-offline");
		Phone.goOffline();
		List<Integer> answers = new ArrayList<Integer>();
		// Offline, with nothing stored, Check answers 0 through the callback.
		new BlackName(activity, answers::add).Check();
		assertEquals(Arrays.asList(0), answers);

		// Writing the four BLACK_ keys by hand stands in for what an earlier online check keeps.
		// The next offline Check then answers 1, shows the stored message and labels its positive
		// button Download.
		PreferUtil.saveIntValue(activity, "BLACK_ITATUS", 1103);
		PreferUtil.saveStrValue(activity, "BLACK_STITLE", "警告");
		PreferUtil.saveStrValue(activity, "BLACK_SMESSAGE", "检测到作弊工具");
		PreferUtil.saveStrValue(activity, "BLACK_SURL", "http://www.example/app.apk");
		new BlackName(activity, answers::add).Check();
		assertEquals(Arrays.asList(0, 1), answers);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("检测到作弊工具", shadowOf(warning).getMessage().toString());
		assertEquals("Download", warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	/**
	 * Sets Phone up with the given packages, runs ModifiersCheck and returns whether its callback
	 * fired within five seconds. The latch of one turns the asynchronous callback into a yes or
	 * no.
	 */
	private static boolean reported(Context context, String... installed) throws InterruptedException {
		Phone.setUp("cheat-list", installed);
		CountDownLatch found = new CountDownLatch(1);
		new ModifiersCheck(context, found::countDown).checkModifiers();
		return found.await(5, TimeUnit.SECONDS);
	}

	@Test
	public void theServersListReplacesTheResourcesOnline() throws Exception {
		DiabloLOL activity = launch("cheat-list");
		// Online, the server's list decides: cn.mc.sq is not on it and the speedhack package is.
		// Offline, the list from resources applies, and that one does include cn.mc.sq.
		assertFalse(reported(activity, "cn.mc.sq"));
		assertTrue(reported(activity, "com.example.speedhack"));
		Phone.goOffline();
		assertTrue(reported(activity, "cn.mc.sq"));
	}

	@Test
	public void getIsCrackMatchesWholeProcessNamesOnly() throws Exception {
		DiabloLOL activity = launch("cheat-process");
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.GameKiller.app";
		shadowOf(manager).setProcesses(Arrays.asList(process));
		// getIsCrack matches whole process names, so a name that only contains GameKiller does not
		// count. The same info object is edited in place and read again through the shadow.
		assertFalse(BLHelper.getIsCrack());
		process.processName = "GameKiller";
		assertTrue(BLHelper.getIsCrack());
	}
}
