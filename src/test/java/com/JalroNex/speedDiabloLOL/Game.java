package com.JalroNex.speedDiabloLOL;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.Phone;
import standin.ShadowEngine;

/** Test helper: the game launched on the phone stand-in, and waiting for its background work. */
public final class Game {
	private Game() {
	}

	public static DiabloLOL launch(String deviceId, String... installedPackages) throws Exception {
		GameServer.start();
		ShadowEngine.reset();
		Phone.setUp(deviceId, installedPackages);
		return Robolectric.buildActivity(DiabloLOL.class).setup().get();
	}

	/** Runs the main looper, its clock too, until the condition holds; false after ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return true;
	}

	/** Lets the game run for that long. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static boolean toastShown(String text) throws InterruptedException {
		return waitFor(() -> ShadowToast.showedToast(text));
	}
}
