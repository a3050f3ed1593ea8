/*
 * Tests uploading and restoring a save through BLHelper.saveGame and loadGame against GameServer.
 * The file bytes must come back unchanged. The setting JSON returns with channel and appVersion
 * added and is handed to the engine in downloadSucceed. Bad settings, a missing file, no earlier
 * save, and a kept setting from another channel or a newer version are each reported by a toast.
 */
package com.JalroNex.speedDiabloLOL;

import static com.JalroNex.speedDiabloLOL.Game.launch;
import static com.JalroNex.speedDiabloLOL.Game.toastShown;
import static com.JalroNex.speedDiabloLOL.Game.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.ShadowEngine;

@RunWith(RobolectricTestRunner.class)
public class SaveGameCenterTest {
	/**
	 * The upload address keep posts to directly, so the server holds a setting as another build
	 * would have sent it.
	 */
	private static final String SAVE_URL = "http://save.example/heroportedbe/tool/postuserdata";

	@Test
	public void saveThenLoadRestoresTheSameBytes() throws Exception {
		DiabloLOL activity = launch("save-roundtrip");
		File saved = new File(activity.getFilesDir(), "game.sav");
		// The bytes include 0 and 0xff, and the loaded file must match them exactly.
		byte[] bytes = {0, 1, 2, (byte) 0xff, 'h', 'e', 'r', 'o'};
		Files.write(saved.toPath(), bytes);
		BLHelper.saveGame(saved.getPath(), "{\"lv\":3}");
		assertTrue(toastShown("保存数据成功"));
		assertTrue(ShadowEngine.calls().contains("closeShieldLayer()"));

		File loaded = new File(activity.getFilesDir(), "loaded.sav");
		BLHelper.loadGame(loaded.getPath());
		assertTrue(toastShown("下载成功"));
		assertArrayEquals(bytes, Files.readAllBytes(loaded.toPath()));
		// The engine receives the kept setting as the one argument of downloadSucceed. Stripping
		// the call name and the closing parenthesis leaves the JSON.
		String setting = ShadowEngine.calls().stream().filter(c -> c.startsWith("downloadSucceed(")).findFirst().get();
		JSONObject kept = new JSONObject(setting.substring("downloadSucceed(".length(), setting.length() - 1));
		assertEquals(3, kept.getInt("lv"));
		assertEquals("xiaomi", kept.getString("channel"));
		assertEquals("1.0.0", kept.getString("appVersion"));
		// Both the upload and the download were served over TLS.
		assertTrue(GameServer.start().servedOverTls.containsAll(Arrays.asList("/heroportedbe/tool/postuserdata", "/heroportedbe/tool/getUserData")));
	}

	@Test
	public void loadBeforeAnySaveSaysNothingWasUploaded() throws Exception {
		DiabloLOL activity = launch("save-none");
		BLHelper.loadGame(new File(activity.getFilesDir(), "x.sav").getPath());
		assertTrue(toastShown("您未上传过数据"));
	}

	@Test
	public void settingsThatAreNotJsonOrAMissingFileSendNothing() throws Exception {
		DiabloLOL activity = launch("save-badjson");
		// A setting that is not JSON stops before any dialog opens. A valid setting with a file
		// that does not exist goes on to fail with the save-failed prefix.
		BLHelper.saveGame(new File(activity.getFilesDir(), "x.sav").getPath(), "lv=3");
		assertTrue(toastShown("获取配置信息失败"));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		BLHelper.saveGame(new File(activity.getFilesDir(), "x.sav").getPath(), "{\"lv\":3}");
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("保存数据失败:")));
		BLHelper.loadGame(new File(activity.getFilesDir(), "y.sav").getPath());
		assertTrue(toastShown("您未上传过数据"));
	}

	/** A setting kept by another build: the server holds it as the other build sent it. */
	private static void keep(String deviceId, String channel, String version) throws Exception {
		String setting = new JSONObject().put("appKey", "xm_herolegend").put("channel", channel)
				.put("appVersion", version).toString();
		// Fields are sent form-style, with the setting URL-encoded as UTF-8.
		Utils.sendPost(SAVE_URL, "did=" + deviceId + "&setting=" + URLEncoder.encode(setting, "UTF-8") + "&upload=AAAA");
	}

	@Test
	public void keptSettingFromAnotherChannelOrNewerVersionIsRefused() throws Exception {
		DiabloLOL activity = launch("save-other");
		String path = new File(activity.getFilesDir(), "x.sav").getPath();
		// A setting kept from a different channel is refused, as is one from a newer version. An
		// older version in the same channel loads, calls downloadSucceed and writes the file.
		keep("save-other", "huawei", "1.0.0");
		BLHelper.loadGame(path);
		assertTrue(toastShown("当前游戏下载渠道与保存渠道不符"));

		keep("save-other", "xiaomi", "1.0.1");
		BLHelper.loadGame(path);
		assertTrue(toastShown("您当前版本出现问题，请通过正规平台升级至最新版"));

		keep("save-other", "xiaomi", "0.9.9");
		BLHelper.loadGame(path);
		assertTrue(waitFor(() -> ShadowEngine.calls().stream().anyMatch(c -> c.startsWith("downloadSucceed("))));
		assertTrue(new File(path).exists());
	}
}
