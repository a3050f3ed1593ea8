/*
 * Checks that one launch wires the app together: the application is a BaseApplication, BLHelper
 * reports the version and the device id given to Phone, PurchaseManager holds the activity as its
 * static context, and a MiCommplatform instance exists.
 */
package com.JalroNex.speedDiabloLOL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiabloLOLTest {

	@Test
	public void launchJoinsTheParts() throws Exception {
		DiabloLOL activity = Game.launch("0123456789abcdef");
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		assertEquals("1.0.0", BLHelper.getVersion());
		assertEquals("0123456789abcdef", BLHelper.getDeviceID());
		assertEquals(activity, ReflectionHelpers.getStaticField(PurchaseManager.class, "mContext"));
		assertNotNull(MiCommplatform.getInstance());
	}
}
